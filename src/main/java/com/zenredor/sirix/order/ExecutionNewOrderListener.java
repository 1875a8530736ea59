/*
 * Reports the result of a market order request to the user through popups. On success it builds
 * the message from the new order returned in the result and its formatted execution price, and
 * offers a jump to the open positions list that carries the order id. On failure the base class
 * onFailed calls the hooks here for the two message lines, a retry action that reopens the order
 * form with the original order and amount, and an analytics callback. Each popup callback logs to
 * the event tracker on dismissal, passing whether OK was clicked.
 */
package com.zenredor.sirix.order;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import java.io.Serializable;
import java.math.BigDecimal;

import veldedor.core.Global;

public class ExecutionNewOrderListener extends ExecutionOrderListener {
    /**
     * Bundle key under which getSuccessAction stores the new order id.
     */
    public static final String ORDER_ID = "order_id";

    ExecutionNewOrderListener(OrderInfo orderInfo, String action, BigDecimal amount) {
        super(orderInfo, action, amount);
    }

    /**
     * Silent relogin is ignored, so no popup is shown in that case.
     */
    @Override
    public void onSilentRelogin() {
        //do nothing
    }

    @Override
    public void onSuccess(OrderExecutionResult result) {
        // The message describes the order returned in the server result, not the mOrderInfo this
        // listener was built with.
        OrderInfo order = result.getNewOrder();

        String instrumentName = order.getInstrument().getName();
        // The localized buy or sell word fills the second placeholder of the body text, after the
        // instrument name.
        String actionType = Global.getContext().getString(order.isBuy() ? R.string.buy : R.string.sell);
        String bodyMessage = Global.getContext().getString(R.string.instrument_action_position, instrumentName, actionType);

        String price = result.getExecutionPriceFormatted();
        String hintMessage = Global.getContext().getString(R.string.was_opened_at_price_price, price);
        long orderId = result.getOrderId();

        // Dismissing the popup logs openPositionSuccess with whether OK was pressed.
        AppUtils.showSuccessPopup(bodyMessage, hintMessage, getSuccessAction(orderId), new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean clickedOk) {
                SirixAnalytics.getEventTracker().openPositionSuccess(clickedOk);
            }
        });
    }

    /**
     * The success action opens the open positions list, with the order id stored under ORDER_ID.
     */
    private IPopupAction getSuccessAction(long orderId) {
        PopupAction action = new PopupAction();
        Bundle bundle = new Bundle();

        bundle.putLong(ORDER_ID, orderId);
        action.setType(IPopupAction.Type.SHOW_OPEN_POSITIONS_LIST);
        action.setBundle(bundle);

        return action;
    }

    /**
     * Retry action. The keys equal NewOrderFragment's RESTORED_NEW_ORDER and NEW_ORDER_AMOUNT, so
     * a form started by START_NEW_ORDER can restore this order and amount. The cast requires the
     * OrderInfo instance to be Serializable, and is_pending_order is false here.
     */
    @Override
    protected IPopupAction getFailPopupAction(OrderInfo orderInfo, BigDecimal amount) {
        PopupAction action = new PopupAction();
        Bundle bundle = new Bundle();

        bundle.putSerializable("instrument", orderInfo.getInstrument());
        bundle.putBoolean("is_pending_order", false);
        bundle.putSerializable("restored_new_order", (Serializable) orderInfo);
        bundle.putSerializable("new_order_amount", amount);

        action.setType(IPopupAction.Type.START_NEW_ORDER);
        action.setActionName(Global.getResources().getString(R.string.try_again));
        action.setBundle(bundle);

        return action;
    }

    /**
     * error is the analytics message built in onFailed, captured here for the dismissal log.
     */
    @Override
    protected IPopupCallback getFailPopupCallback(final String error) {
        return new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean clickedOk) {
                SirixAnalytics.getEventTracker().openPositionFail(error, clickedOk);
            }
        };
    }

    /**
     * The first line is the failure message, localized with the context's resources.
     */
    @Override
    protected String getFirstLine(RequestFailedInfo info) {
        return info.getMessage(Global.getContext().getResources());
    }

    /**
     * The second line names the submitted instrument and the action word the fragment passed to
     * the constructor.
     */
    @Override
    protected String getSecondLine() {
        String symbol = mOrderInfo.getInstrument().getName();
        return AppUtils.getDescriptionOfFailedPopMessage(symbol, mAction, R.string.instrument_action_position_was_not_opened);
    }
}
