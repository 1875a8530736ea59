/*
 * Supplies the edit-specific success and failure texts for a pending-order update. It reports
 * popup dismissals to analytics for both outcomes. It also builds a retry action that carries the
 * order with the requested stop loss and take profit.
 */
package com.zenredor.sirix.executorlistener.pendingorder;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import java.math.BigDecimal;

import veldedor.core.BundleBuilder;
import veldedor.core.Global;

public class EditPendingOrderExecutorListener<T extends OrderExecutionResult> extends PendingOrderExecutorListener<T> {

    public EditPendingOrderExecutorListener(CallBackListener callBackListener, PendingOrder pendingOrder, BigDecimal stopLoss, BigDecimal takeProfit) {
        super(callBackListener, pendingOrder, stopLoss, takeProfit);
    }

    @Override
    protected void showSuccessPopupMessage(OrderExecutionResult successExecutionResult) {
        // Requires the result to hold a new pending order with an instrument, because the name is
        // read without null checks.
        String instrumentName = successExecutionResult.getNewPendingOrder().getInstrument().getName();
        String title = getMessage(R.string.instrument_order, instrumentName);
        String description = getMessage(R.string.was_updated);
        // On dismissal, the success event passes on the buttonPressed flag.
        IPopupCallback callback = new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean buttonPressed) {
                SirixAnalytics.getEventTracker().editPendingSuccess(buttonPressed);
            }
        };
        AppUtils.showSuccessPopup(title, description, null, callback);
    }

    @Override
    protected IPopupCallback getPopupCallback(final String analyticsMessage) {
        return new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean buttonPressed) {
                // analyticsMessage is an empty string when the failure came from a silent relogin,
                // which passes no request info.
                SirixAnalytics.getEventTracker().editPendingFail(analyticsMessage, buttonPressed);
            }
        };
    }

    @Override
    protected int getFailBodyStringIdWithHint() {
        return R.string.instrument_order_was_not_updated;
    }

    @Override
    protected int getFailBodyStringIdWithoutHint() {
        return R.string.failed_to_update_pending_order;
    }

    @Override
    protected IPopupAction getRestoreAction() {
        PopupAction action = new PopupAction();
        // Writes the requested stop loss and take profit into the stored order before bundling it,
        // so a retry starts from the requested values; this changes the same PendingOrder instance
        // the listener was given.
        if (mPendingOrder != null) {
            mPendingOrder.setStopLossRate(mStopLoss);
            mPendingOrder.setTakeProfitRate(mTakeProfit);
        }
        Bundle b = new BundleBuilder("data", mPendingOrder).get();
        action.setType(IPopupAction.Type.START_EDIT_PENDING_POSITION);
        action.setActionName(Global.getResources().getString(R.string.try_again));
        action.setBundle(b);
        return action;
    }

}
