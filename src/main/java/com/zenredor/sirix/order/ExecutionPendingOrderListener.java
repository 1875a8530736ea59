/*
 * Reports the result of a pending order request through popups. On success it reads the new
 * pending order from the result and formats its price with the rates formatter for that
 * instrument. It describes the order as buy or sell combined with stop or limit, and offers a jump
 * to the pending positions list that carries the order id. On failure the base class calls the
 * hooks here: they offer a retry that reopens the form with the pending order and amount, and they
 * log createPendingFail on dismissal.
 */
package com.zenredor.sirix.order;

import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupAction;

import java.io.Serializable;
import java.math.BigDecimal;

import veldedor.core.Global;

public class ExecutionPendingOrderListener extends ExecutionOrderListener {
    /**
     * Bundle key under which getSuccessAction stores the order id.
     */
    public static final String PENDING_ORDER_ID = "pending_order_id";

    ExecutionPendingOrderListener(OrderInfo orderInfo, String action, BigDecimal amount) {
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
        // The shown price is the pending order's own price, not an execution price from the
        // result.
        NewPendingOrder newPendingOrder = result.getNewPendingOrder();

        String instrumentName = newPendingOrder.getInstrument().getName();
        // The instrument name goes to the rates formatter along with the price, so the formatter
        // can format for that instrument.
        String price = AppSingletons.getDataFormatter().getRatesFormatter().format(instrumentName, newPendingOrder.getPrice());
        String bodyMessage = Global.getContext().getString(R.string.instrument_action_order, instrumentName, getPendingActionType(newPendingOrder));
        String hintMessage = Global.getContext().getString(R.string.was_placed_at_price_price, price);

        IPopupCallback popupCallback = new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean clickedOk) {
                SirixAnalytics.getEventTracker().createPendingSuccess(clickedOk);
            }
        };

        // result.getOrderId() supplies the id for the pending positions list action.
        AppUtils.showSuccessPopup(bodyMessage, hintMessage, getSuccessAction(result.getOrderId()), popupCallback);
    }

    /**
     * The success action opens the pending positions list, with the id stored under
     * PENDING_ORDER_ID.
     */
    private IPopupAction getSuccessAction(long id) {
        PopupAction action = new PopupAction();
        Bundle bundle = new Bundle();

        bundle.putLong(PENDING_ORDER_ID, id);

        action.setType(IPopupAction.Type.SHOW_PENDING_POSITIONS_LIST);
        action.setBundle(bundle);

        return action;
    }

    /**
     * Chooses one of four texts: the buy or sell template filled with the stop or limit word. For
     * example, a buy order with isStop true yields buy_action formatted with the stop string.
     */
    private static String getPendingActionType(NewPendingOrder newPendingOrder) {
        if (newPendingOrder.isBuy()) {
            return newPendingOrder.isStop()
                ? getActionType(R.string.buy_action, R.string.stop)
                : getActionType(R.string.buy_action, R.string.limit);
        } else {
            return newPendingOrder.isStop()
                ? getActionType(R.string.sell_action, R.string.stop)
                : getActionType(R.string.sell_action, R.string.limit);
        }
    }

    /**
     * The second argument is resolved first and becomes the format argument of the string resource
     * given as the first argument.
     */
    private static String getActionType(int type, int action) {
        String actionStr = Global.getContext().getString(action);
        return Global.getContext().getString(type, actionStr);
    }

    /**
     * Retry action. The keys equal NewPendingFragment's RESTORED_PENDING_ORDER and
     * NEW_PENDING_ORDER_AMOUNT, and is_pending_order is true. The cast requires the OrderInfo
     * instance to be Serializable.
     */
    @Override
    protected IPopupAction getFailPopupAction(OrderInfo orderInfo, BigDecimal amount) {
        PopupAction action = new PopupAction();
        Bundle bundle = new Bundle();

        bundle.putSerializable("instrument", orderInfo.getInstrument());
        bundle.putBoolean("is_pending_order", true);
        bundle.putSerializable("restored_pending_order", (Serializable) orderInfo);
        bundle.putSerializable("new_pending_order_amount", amount);

        action.setType(IPopupAction.Type.START_NEW_ORDER);
        action.setActionName(Global.getResources().getString(R.string.try_again));
        action.setBundle(bundle);

        return action;
    }

    /**
     * error is the analytics message built in onFailed, captured for the createPendingFail log on
     * dismissal.
     */
    @Override
    protected IPopupCallback getFailPopupCallback(final String error) {
        return new IPopupCallback() {
            @Override
            public void onPopupDismiss(boolean clickedOk) {
                SirixAnalytics.getEventTracker().createPendingFail(error, clickedOk);
            }
        };
    }

    /**
     * The first line is the failure message, localized with the global resources.
     */
    @Override
    protected String getFirstLine(RequestFailedInfo info) {
        return info.getMessage(Global.getResources());
    }

    /**
     * The second line fills the not-placed message with the submitted instrument's name.
     */
    @Override
    protected String getSecondLine() {
        return AppUtils.getDescriptionOfFailedPopMessage(mOrderInfo.getInstrument().getName(), R.string.instrument_order_was_not_placed);
    }
}
