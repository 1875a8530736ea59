/*
 * Routes the outcome of a pending-order request. Each of onSuccess, onFailed and onSilentRelogin
 * shows a popup first, then notifies the caller's CallBackListener, then drops the reference to
 * it. Subclasses supply the success popup, the failure string ids, the dismiss callback and an
 * optional retry action, and showFailPopupMessage combines these into the failure popup. The
 * caller is held only weakly, and a no-op listener stands in once it has been collected or
 * cleared, so the outcome methods need no null checks.
 */
package com.zenredor.sirix.executorlistener.pendingorder;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import veldedor.core.Global;

public abstract class PendingOrderExecutorListener<T extends OrderExecutionResult> implements OnSuccessExtendedListener<T> {

    /**
     * Weak, so a pending request does not keep the caller reachable; it is set to null after the
     * first outcome.
     */
    private WeakReference<CallBackListener> mCallBackListenerWeakReference;
    protected PendingOrder mPendingOrder;
    protected BigDecimal mStopLoss;
    protected BigDecimal mTakeProfit;

    private CallBackListener mNullCallBackListener;

    public interface CallBackListener {
        void onSuccess();

        void onFailed();

        void onSilentRelogin();
    }

    /**
     * This form leaves mStopLoss and mTakeProfit null.
     */
    protected PendingOrderExecutorListener(CallBackListener callBackListener, PendingOrder pendingOrder) {
        mCallBackListenerWeakReference = new WeakReference<>(callBackListener);
        mPendingOrder = pendingOrder;
    }

    protected PendingOrderExecutorListener(CallBackListener callBackListener, PendingOrder pendingOrder, BigDecimal stopLoss, BigDecimal takeProfit) {
        this(callBackListener, pendingOrder);
        mStopLoss = stopLoss;
        mTakeProfit = takeProfit;
    }

    private CallBackListener getCallBackListener() {
        CallBackListener result = mCallBackListenerWeakReference != null ? mCallBackListenerWeakReference.get() : null;
        if (result == null) {
            // No-op listener used once the real one is gone or already cleaned
            if (mNullCallBackListener == null) {
                mNullCallBackListener = new CallBackListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSilentRelogin() {

                    }
                };
            }
            result = mNullCallBackListener;
        }
        return result;
    }

    @Override
    public void onSilentRelogin() {
        // With null info the message is the empty string, not null, so the popup still takes the
        // hint branch: it gets an empty title and a description built from the order's instrument
        // and side.
        showFailPopupMessage(null, mPendingOrder);
        getCallBackListener().onSilentRelogin();
        cleanCallBackListener();
    }

    @Override
    public void onSuccess(OrderExecutionResult successExecutionResult) {
        showSuccessPopupMessage(successExecutionResult);
        getCallBackListener().onSuccess();
        // Because the reference is cleared after notifying, any later outcome reaches only the
        // no-op listener, so the caller is told at most once; popups would still show.
        cleanCallBackListener();
    }

    @Override
    public void onFailed(RequestFailedInfo requestFailedInfo) {
        showFailPopupMessage(requestFailedInfo, mPendingOrder);
        getCallBackListener().onFailed();
        cleanCallBackListener();
    }

    private void cleanCallBackListener(){
        mCallBackListenerWeakReference = null;
    }

    /**
     * Resolves ids against the Global context; the two-argument form fills the string's format
     * placeholder with insert.
     */
    protected static String getMessage(int msg) {
        return Global.getContext().getString(msg);
    }

    protected static String getMessage(int msg, String insert) {
        return Global.getContext().getString(msg, insert);
    }

    protected abstract void showSuccessPopupMessage(OrderExecutionResult baseSuccessExecutionResult);

    protected abstract IPopupCallback getPopupCallback(String analyticsMessage);

    protected abstract int getFailBodyStringIdWithHint();

    protected abstract int getFailBodyStringIdWithoutHint();

    /**
     * The default is no retry action; both the delete and edit subclasses override it.
     */
    protected IPopupAction getRestoreAction(){
        return null;
    }

    private void showFailPopupMessage(RequestFailedInfo requestFailedInfo, PendingOrder pendingOrder) {
        String title;
        String description;
        String message = requestFailedInfo != null ? requestFailedInfo.getMessage(Global.getResources()) : "";
        String analyticsMessage = requestFailedInfo != null ? requestFailedInfo.getAnalyticsMessage(Global.getResources()) : "";
        // Only a null message from the request info selects the generic without-hint title with no
        // description; any other value, including the empty string, becomes the title.
        if (message != null) {
            title = message;
            // pendingOrder and its type must be non-null here, since its side and instrument name
            // are read directly.
            String buyOrSell = Global.getContext().getString((pendingOrder.getType().isBuy()) ? R.string.buy : R.string.sell);
            description = AppUtils.getDescriptionOfFailedPopMessage(pendingOrder.getInstrumentName(), buyOrSell, getFailBodyStringIdWithHint());
        } else {
            title = getMessage(getFailBodyStringIdWithoutHint());
            description = null;
        }
        // Both the retry action and the dismiss callback come from the subclass, and either may be
        // null.
        IPopupAction restoreAction = getRestoreAction();
        AppUtils.showFailurePopup(title, description, restoreAction, getPopupCallback(analyticsMessage));
    }
}
