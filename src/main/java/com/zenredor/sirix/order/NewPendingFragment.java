/*
 * Pending-order form fragment. Like the market form, it gives the shared base its layout,
 * validator, submit call, restore keys and result listener. Its validator also takes the pending
 * price rate, and submitting first copies the stop-or-limit choice from the view model onto the
 * order.
 */
package com.zenredor.sirix.order;

import android.os.Bundle;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.data.PendingOrderPrice;
import com.zenredor.sirix.model.frontend.viewmodels.order.OrderValidator;

import java.math.BigDecimal;

public class NewPendingFragment extends OrderTopTransparentFragment {
    /**
     * These key values must stay equal to the string literals in
     * ExecutionPendingOrderListener.getFailPopupAction, or a retry cannot restore the order.
     */
    public static final String RESTORED_PENDING_ORDER = "restored_pending_order";
    public static final String NEW_PENDING_ORDER_AMOUNT = "new_pending_order_amount";
    public static final String SCREEN_NAME = "New Pending";

    @Override
    protected int getLayoutId() {
        return R.layout.f_new_pending;
    }

    @Override
    protected OrderLayout getLayout(View view) {
        return ((BaseNewPendingLayout) view.findViewById(R.id.new_pending_order));
    }

    @Override
    protected OrderValidator getOrderValidator(OrderInfo orderInfo) {
        // The pending price rate from the base is wrapped so the validator can check it along with
        // the order.
        PendingOrderPrice pendingOrderPrice = new PendingOrderPrice(getPendingPriceRate());
        return getViewModel().createNewPendingOrderValidator(((NewPendingOrder) orderInfo), pendingOrderPrice);
    }

    @Override
    protected void onSubmit(OrderInfo orderInfo, OnSuccessExtendedListener<OrderExecutionResult> onSuccessExtendedListener) {
        NewPendingOrder newPendingOrder = ((NewPendingOrder) orderInfo);
        // The stop flag is set just before execution, so the order carries the view model's
        // current stop-or-limit choice.
        newPendingOrder.setStop(getViewModel().isStop());
        getViewModel().executePendingOrder(newPendingOrder, onSuccessExtendedListener);
    }

    @Override
    protected String getRestoreOrderBundleKey() {
        return RESTORED_PENDING_ORDER;
    }

    @Override
    protected String getRestoreSelectAmountBundleKey() {
        return NEW_PENDING_ORDER_AMOUNT;
    }

    @Override
    protected OrderInfo restoreOrder(Bundle args) {
        // Returns null if the key is absent; a value of another type throws on the cast.
        return ((NewPendingOrder) args.getSerializable(RESTORED_PENDING_ORDER));
    }

    @Override
    protected boolean isOrder() {
        return false;
    }

    @Override
    protected OnSuccessExtendedListener<OrderExecutionResult> getSuccessExtendedListener(OrderInfo orderInfo, int checkedId, BigDecimal amount) {
        // The action word passed to the listener comes from the checked radio id.
        return new ExecutionPendingOrderListener(orderInfo, getOrderActionString(checkedId), amount);
    }

    /**
     * Only sell_limit and sell_stop map to sell. Any other id, including none checked, maps to
     * buy, the opposite default from the market form.
     */
    private String getOrderActionString(int checkedId) {
        switch (checkedId) {
            case R.id.sell_limit:
            case R.id.sell_stop:
                return getString(R.string.sell);
            default:
                return getString(R.string.buy);
        }
    }
}
