/*
 * Reports the result of a close-position request to a listener supplied by the caller, and on
 * failure shows a popup that offers to try again. The listener is held through a weak reference,
 * so a pending request does not keep the caller reachable. When that listener has been collected,
 * a do-nothing listener takes its place. After success or failure has been reported, the reference
 * is set to null. The retry action rebuilds the request from the stored position and the selected
 * amount.
 */
package com.zenredor.sirix.executorlistener.position;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import veldedor.core.Global;

public class ClosePositionExecutorListener<T extends OrderExecutionResult> extends PositionExecutorListener<T> {

    public interface CallBackListener {
        void onPositionClosed();

        void onFailedToClosePosition();
    }

    /**
     * Held weakly so a pending request does not keep its caller alive; set to null once an outcome
     * has been reported.
     */
    private WeakReference<CallBackListener> mCallBackListenerWeakReference;
    /**
     * A no-op listener created on first need and reused on later lookups once the real listener is
     * gone.
     */
    private CallBackListener mNullCallBackListener;

    private BigDecimal mSelectedAmount;
    private Position mPosition;

    public ClosePositionExecutorListener(CallBackListener callBackListener, BigDecimal selectedAmount, Position position) {
        mCallBackListenerWeakReference = new WeakReference<>(callBackListener);
        mSelectedAmount = selectedAmount;
        mPosition = position;
    }

    /**
     * Returns the real listener while it is still reachable, and the no-op one otherwise, so
     * callers never need a null check; this expects the weak reference itself to be non-null.
     */
    private CallBackListener getCallBackListener() {
        CallBackListener callBackListener = mCallBackListenerWeakReference.get();
        if (callBackListener == null) {
            if (mNullCallBackListener == null) {
                mNullCallBackListener = new CallBackListener() {
                    @Override
                    public void onPositionClosed() {

                    }

                    @Override
                    public void onFailedToClosePosition() {

                    }
                };
            }
            callBackListener = mNullCallBackListener;
        }
        return callBackListener;
    }

    @Override
    public void onSuccess(T successResult) {
        getCallBackListener().onPositionClosed();
        cleanCallBackListener();
    }

    /**
     * A silent re-login shows no popup and sends no callback here.
     */
    @Override
    public void onSilentRelogin() {
    }

    @Override
    public void onFailed(final RequestFailedInfo failReason) {
        // The popup and the listener call both depend on a position: without one, nothing is shown
        // and the listener is not told.
        if (mPosition != null) {
            final String instrumentName = mPosition.getInstrumentName();
            String message = failReason.getMessage(Global.getContext().getResources());
            String description = AppUtils.getDescriptionOfFailedPopMessage(instrumentName, R.string.instrument_position_was_not_closed);

            // The header comes from the fail reason and the description names the instrument;
            // analytics are logged only when the popup is dismissed, along with whether "try
            // again" was clicked.
            AppUtils.showFailurePopup(message, description, getRestoreAction(), new IPopupCallback() {
                @Override
                public void onPopupDismiss(boolean actionClicked) {
                    SirixAnalytics.getEventTracker().closePositionFail(failReason.getAnalyticsMessage(Global.getContext().getResources()),actionClicked);
                }
            });

            // The listener is notified as soon as the popup is shown, not when it is dismissed.
            getCallBackListener().onFailedToClosePosition();

            cleanCallBackListener();
        }
    }

    /**
     * The START_CLOSE_POSITION action carries the position under "data" and the amount under
     * "selected_position", so the close flow can restart with the same values.
     */
    private IPopupAction getRestoreAction() {
        PopupAction restoreAction = new PopupAction();
        Bundle data = new Bundle();
        data.putSerializable("data", mPosition);
        data.putSerializable("selected_position", mSelectedAmount);
        restoreAction.setType(IPopupAction.Type.START_CLOSE_POSITION);
        restoreAction.setActionName(getString(R.string.try_again));
        restoreAction.setBundle(data);
        return restoreAction;
    }

    private void cleanCallBackListener() {
        mCallBackListenerWeakReference = null;
    }
}
