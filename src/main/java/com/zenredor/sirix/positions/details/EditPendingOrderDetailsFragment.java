/*
 * Edits a pending order. The view holder turns the user's input into a NewPendingOrder, which goes
 * to the base class executor with a listener carrying the view model's stop loss and take profit.
 * On an OK result, the edited order is returned to the caller as an event-bus intent under "data".
 * restore reloads the view holder from the "data" PendingOrder in saved state or arguments.
 */
package com.zenredor.sirix.positions.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.executorlistener.pendingorder.EditPendingOrderExecutorListener;
import com.zenredor.sirix.executorlistener.pendingorder.PendingOrderExecutorListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.positions.details.view.EditOrderViewHolder;
import com.zenredor.sirix.positions.details.view.EditPendingOrderViewHolder;

import veldedor.core.BundleBuilder;
import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventBus;

public class EditPendingOrderDetailsFragment extends BasePendingFragment {

    public static final String SCREEN_NAME = "Edit Pending";

    @Override
    protected int getScrolledLayout() {
        return R.layout.f_pending_order_edit;
    }

    @Override
    protected EditOrderViewHolder getEditOrderViewHolder(View view) {
        return new EditPendingOrderViewHolder(getContext());
    }

    protected PendingOrderExecutorListener<OrderExecutionResult> getUpdatePendingOrderExecutorListener() {
        // Stop loss and take profit are read from the view model when the listener is built, which
        // is at the done click.
        return new EditPendingOrderExecutorListener<>(this, mPendingOrder, getViewModel().getStopLoss(), getViewModel().getTakeProfit());
    }

    @Override
    protected void onDoneClicked() {
        NewPendingOrder newPendingOrder = (NewPendingOrder) mEditOrderViewHolder.createOrder(mPendingOrder);
        // A null order from the view holder means nothing is sent and the screen stays open.
        if (newPendingOrder != null) {
            getExecutor().execute(newPendingOrder, getUpdatePendingOrderExecutorListener());
            getActivity().finish();
            setProcessing(newPendingOrder);
            SirixAnalytics.getEventTracker().updatePendingOrderButtonClick();
        }
    }

    @Override
    protected void handleOnResultOk() {
        // Skipped once the fragment is detached, since setResult needs the hosting activity.
        if (isAdded()) {
            Intent intent = EventBus.prepare(null, R.id.ev_edit_position_details_result,
                    new BundleBuilder("data", mPendingOrder).get());
            getActivity().setResult(Activity.RESULT_OK, intent);
            // Clears the processing mark set in onDoneClicked.
            setProcessing(null);
        }
    }

    @Override
    protected void restore(final Bundle savedInstance) {
        // Saved state takes precedence over launch arguments.
        Bundle parameters = savedInstance != null ? savedInstance : ObjectUtils.notNull(getArguments());
        PendingOrder data = (PendingOrder) parameters.getSerializable("data");
        mEditOrderViewHolder.restore(data);
    }

    @Override
    public void onResume() {
        SirixAnalytics.setScreenName(SCREEN_NAME);
        super.onResume();
    }
}
