/*
 * Supplies the delete-specific popup texts and retry action for a pending-order request whose
 * outcome the base listener routes. The success popup names the instrument when one is known, and
 * failure texts use the delete string resources. No dismiss callback is attached, and the retry
 * action carries the stored order again.
 */
package com.zenredor.sirix.executorlistener.pendingorder;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import veldedor.core.BundleBuilder;
import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class DeletePendingOrderExecutorListener<T extends OrderExecutionResult> extends PendingOrderExecutorListener<T> {

    public DeletePendingOrderExecutorListener(CallBackListener callBackListener, PendingOrder pendingOrder) {
        super(callBackListener, pendingOrder);
    }

    @Override
    protected void showSuccessPopupMessage(OrderExecutionResult baseSuccessExecutionResult) {
        String title = null;
        String description = null;
        // The name comes from the result's pending order when there is one, otherwise from the new
        // pending order's instrument; this check ensures that whichever source is chosen is
        // non-null.
        if ((baseSuccessExecutionResult.getNewPendingOrder() != null && baseSuccessExecutionResult.getNewPendingOrder().getInstrument() != null)
                || baseSuccessExecutionResult.getPendingOrder() != null) {
            String instrumentName = (baseSuccessExecutionResult.getPendingOrder() == null)
                    ? baseSuccessExecutionResult.getNewPendingOrder().getInstrument().getName()
                    : baseSuccessExecutionResult.getPendingOrder().getInstrumentName();
            // A null or empty name falls back to the generic title, and the description stays
            // null.
            if (!ObjectUtils.isEmpty(instrumentName)) {
                title = getMessage(R.string.instrument_order, instrumentName);
                description = getMessage(R.string.was_deleted);
            } else {
                title = getMessage(R.string.pending_order_was_deleted);
            }
        } else {
            title = getMessage(R.string.pending_order_was_deleted);
        }
        AppUtils.showSuccessPopup(title, description, null, null);
    }

    @Override
    protected IPopupCallback getPopupCallback(final String analyticsMessage) {
        // No dismiss callback, so a delete failure sends no analytics event from its popup.
        return null;
    }

    @Override
    protected int getFailBodyStringIdWithHint() {
        return R.string.instrument_order_was_not_deleted;
    }

    @Override
    protected int getFailBodyStringIdWithoutHint() {
        return R.string.failed_to_delete_pending_order;
    }

    @Override
    protected IPopupAction getRestoreAction() {
        PopupAction action = new PopupAction();
        // The retry action carries the order itself under "data" and is typed
        // START_DELETE_PENDING_POSITION.
        Bundle b = new BundleBuilder("data", mPendingOrder).get();
        action.setType(IPopupAction.Type.START_DELETE_PENDING_POSITION);
        action.setActionName(Global.getResources().getString(R.string.try_again));
        action.setBundle(b);
        return action;
    }
}
