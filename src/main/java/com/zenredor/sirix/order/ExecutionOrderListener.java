/*
 * Base for the order request listeners. It holds the submitted order, its action word and its
 * amount, and turns a failed request into a failure popup. The popup's texts, retry action and
 * analytics callback come from abstract hooks that subclasses fill in. Only an insufficient-margin
 * failure in a known, real trading environment adds a deposit action; every other failure shows
 * the same popup without it.
 */
package com.zenredor.sirix.order;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import java.math.BigDecimal;

import veldedor.core.Global;

public abstract class ExecutionOrderListener implements OnSuccessExtendedListener<OrderExecutionResult> {
    /**
     * Set once in the constructor and read by subclasses when they build the failure texts and the
     * retry action.
     */
    protected final OrderInfo mOrderInfo;
    protected final String mAction;
    protected final BigDecimal mAmount;

    ExecutionOrderListener(OrderInfo orderInfo, String action, BigDecimal amount) {
        mOrderInfo = orderInfo;
        mAction = action;
        mAmount = amount;
    }

    /**
     * The deposit action carries only its type and localized label; its bundle stays empty.
     */
    protected IPopupAction getDepositAction() {
        PopupAction action = new PopupAction();
        Bundle bundle = new Bundle();

        action.setType(IPopupAction.Type.DEPOSIT);
        action.setActionName(Global.getResources().getString(R.string.deposit));
        action.setBundle(bundle);

        return action;
    }

    @Override
    public void onFailed(RequestFailedInfo failInfo) {
        // A null environment or a non-real one falls to the plain popup, even when margin is
        // insufficient.
        if (failInfo.getFailReason() == RequestFailReason.INSUFFICIENT_MARGIN) {
            TradingEnvironment environment = AppSingletons.getEnvironmentService().getEnvironment();
            if (environment != null && environment.isReal()) {
                // Java evaluates the arguments left to right, so the hooks run in this order:
                // first line, second line, retry action, deposit action, then callback.
                AppUtils.showFailurePopup(getFirstLine(failInfo), getSecondLine(), getFailPopupAction(mOrderInfo, mAmount), getDepositAction(),
                        getFailPopupCallback(failInfo.getAnalyticsMessage(Global.getResources())));
            } else {
                AppUtils.showFailurePopup(getFirstLine(failInfo), getSecondLine(), getFailPopupAction(mOrderInfo, mAmount),
                        getFailPopupCallback(failInfo.getAnalyticsMessage(Global.getResources())));
            }
        } else {
            // Every failure reason other than insufficient margin gets the retry action only.
            AppUtils.showFailurePopup(getFirstLine(failInfo), getSecondLine(), getFailPopupAction(mOrderInfo, mAmount),
                    getFailPopupCallback(failInfo.getAnalyticsMessage(Global.getResources())));
        }
    }

    /**
     * Hooks called by onFailed each time it builds a failure popup.
     */
    protected abstract String getSecondLine();

    protected abstract String getFirstLine(RequestFailedInfo failInfo);

    protected abstract IPopupCallback getFailPopupCallback(String error);

    protected abstract IPopupAction getFailPopupAction(OrderInfo orderInfo, BigDecimal amount);
}
