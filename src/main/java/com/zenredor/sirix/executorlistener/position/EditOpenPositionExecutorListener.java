/*
 * Reports the result of a request to edit an open position, which carries stop-loss and
 * take-profit values. On success it shows a popup naming the instrument and its buy or sell side.
 * On failure it shows a popup with a retry action. In both cases it then notifies a weakly held
 * listener and clears that reference. A silent re-login is turned into a generic failure and takes
 * the same failure path. Because getCallBackListener accepts a cleared reference, outcomes that
 * arrive after the first one fall back to the no-op listener.
 */
package com.zenredor.sirix.executorlistener.position;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import java.lang.ref.WeakReference;

import veldedor.core.Global;

public class EditOpenPositionExecutorListener<T extends OrderExecutionResult> extends PositionExecutorListener<T> {

    public interface CallBackListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Set to null after each reported outcome; getCallBackListener handles that state.
     */
    private WeakReference<CallBackListener> mCallBackListenerWeakReference;
    /**
     * A no-op listener created on first need and used whenever no real listener is reachable.
     */
    private CallBackListener mNullCallBackListener;

    private Position mPositionData;
    private StopLossTakeProfit mStopLossTakeProfit;

    public EditOpenPositionExecutorListener(CallBackListener callBackListener, Position positionData, StopLossTakeProfit stopLossTakeProfit) {
        mCallBackListenerWeakReference = new WeakReference<>(callBackListener);
        mPositionData = positionData;
        mStopLossTakeProfit = stopLossTakeProfit;
    }

    private CallBackListener getCallBackListener() {
        // Checks the reference for null before reading it, because each outcome handler clears it;
        // a late or repeated outcome then reaches the no-op listener and causes no error.
        CallBackListener callBackListener =
                mCallBackListenerWeakReference != null
                        ? mCallBackListenerWeakReference.get() : null;
        if (callBackListener == null) {
            if (mNullCallBackListener == null) {
                mNullCallBackListener = new CallBackListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {

                    }
                };
            }
            callBackListener = mNullCallBackListener;
        }
        return callBackListener;
    }

    @Override
    public void onSuccess(T successResult) {
        // The popup text comes from the order in the result, not from the stored position: the
        // instrument name and the "Buy" or "Sell" string fill the two placeholders of
        // instrument_action_position.
        NewOrder newOrder = successResult.getNewOrder();
        String instrumentName = newOrder.getInstrument().getName();
        String action = getString(newOrder.isBuy() ? R.string.buy : R.string.sell);

        String popupSubHeader = getString(R.string.instrument_action_position, instrumentName, action);
        String popupDescription = getString(R.string.was_updated);

        // The popup has no action (null); dismissing it logs an analytics event that records
        // whether an action was clicked.
        AppUtils.showSuccessPopup(popupSubHeader, popupDescription, null, new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean actionClicked) {
                SirixAnalytics.getEventTracker().editPositionSuccess(actionClicked);
            }
        });

        getCallBackListener().onSuccess();
        mCallBackListenerWeakReference = null;
    }

    @Override
    public void onFailed(final RequestFailedInfo failReason) {
        notifyFailure(failReason);
        getCallBackListener().onFailed();
        mCallBackListenerWeakReference = null;
    }

    /**
     * Only shows the failure popup; it neither notifies the listener nor clears the reference, so
     * the callers do both afterward. Nothing is shown when no position data was given.
     */
    public void notifyFailure(final RequestFailedInfo failReason) {
        String failMessage = failReason.getMessage(Global.getResources());

        if (mPositionData != null) {
            String action = getString(mPositionData.isBuy() ? R.string.buy : R.string.sell);
            // A null fail message becomes an empty header. The failMessage variable is then reused
            // to hold the description, which is built from the instrument name and the side.
            String message = failMessage == null ? "" : failMessage;
            failMessage = AppUtils.getDescriptionOfFailedPopMessage(mPositionData.getInstrumentName(), action, R.string.instrument_action_position_was_not_updated);

            AppUtils.showFailurePopup(message, failMessage, getRestoreAction(), new IPopupCallback() {
                @Override
                public void onPopupDismiss(boolean actionClicked) {
                    SirixAnalytics.getEventTracker().editPositionFail(failReason.getAnalyticsMessage(Global.getResources()), actionClicked);
                }
            });
        }
    }

    /**
     * Protected so subclasses can supply another retry. The START_EDIT_POSITION bundle carries the
     * position under "data" and the stop-loss and take-profit values under
     * "stop_loss_take_profit".
     */
    protected IPopupAction getRestoreAction() {
        PopupAction restoreAction = new PopupAction();
        Bundle data = new Bundle();
        data.putSerializable("data", mPositionData);
        data.putSerializable("stop_loss_take_profit", mStopLossTakeProfit);
        restoreAction.setType(IPopupAction.Type.START_EDIT_POSITION);
        restoreAction.setActionName(getString(R.string.try_again));
        restoreAction.setBundle(data);
        return restoreAction;
    }

    @Override
    public void onSilentRelogin() {
        // Builds an UNKNOWN failure with a generic "could not be performed" message and analytics
        // text, so a silent re-login is shown to the user as a failed edit.
        RequestFailReason failReason = RequestFailReason.UNKNOWN;
        int failMessageId = R.string.this_action_could_not_be_performed_please_try_again;
        int failAnalyticsMessageId = R.string.ga_the_action_could_not_be_performed;
        RequestFailedInfo info = new RequestFailedInfo(failReason, failMessageId, failAnalyticsMessageId);
        notifyFailure(info);
        getCallBackListener().onFailed();
        mCallBackListenerWeakReference = null;
    }
}
