/*
 * Adapts the pending-order edit holder for deleting an order: it builds an OrderTool with a null
 * argument, hides the execution-type text and labels the action with the delete string.
 */
package com.zenredor.sirix.positions.details.view;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.order.OrderTool;

public class DeletePendingOrderViewHolder extends EditPendingOrderViewHolder {

    @Override
    protected void createOrderTool(View root) {
        mOrderTool = new OrderTool(null);
    }

    @Override
    protected void initInstantExecution(View root) {
        // Does not call the inherited version, so this method leaves the instant-execution field
        // unassigned; layouts without this view are skipped.
        TextView instantExecution = (TextView) root.findViewById(R.id.execution_type_text);
        if (instantExecution != null)
            instantExecution.setVisibility(View.GONE);
    }

    @Override
    protected String getActionName() {
        return getString(R.string.delete_pending_order);
    }


}
