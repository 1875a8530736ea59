/*
 * Market-order form fragment. It gives the shared order fragment base its layout, a validator, a
 * submit call on the view model, the bundle keys for restoring a retried order, and an
 * ExecutionNewOrderListener to show the result. The restore keys are the same strings that
 * ExecutionNewOrderListener writes into its retry bundle.
 */
package com.zenredor.sirix.order;

import android.os.Bundle;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.viewmodels.order.OrderValidator;
import com.zenredor.sirix.utils.AppSingletons;

import java.math.BigDecimal;

public class NewOrderFragment extends OrderTopTransparentFragment {
    /**
     * These key values must stay equal to the string literals in
     * ExecutionNewOrderListener.getFailPopupAction, or a retry cannot restore the order.
     */
    public static final String RESTORED_NEW_ORDER = "restored_new_order";
    public static final String NEW_ORDER_AMOUNT = "new_order_amount";
    public static final String SCREEN_NAME = "New Order";

    @Override
    protected int getLayoutId() {
        return R.layout.f_new_order;
    }

    @Override
    protected OrderLayout getLayout(View view) {
        return ((BaseNewOrderLayout) view.findViewById(R.id.new_order));
    }

    @Override
    protected OrderValidator getOrderValidator(OrderInfo orderInfo) {
        // orderInfo must be a NewOrder; any other type throws ClassCastException on this cast.
        return getViewModel().createNewOrderValidator(((NewOrder) orderInfo));
    }

    @Override
    protected void onSubmit(OrderInfo orderInfo, OnSuccessExtendedListener<OrderExecutionResult> onSuccessExtendedListener) {
        getViewModel().executeOrder(((NewOrder) orderInfo), onSuccessExtendedListener);
    }

    @Override
    protected String getRestoreOrderBundleKey() {
        return RESTORED_NEW_ORDER;
    }

    @Override
    protected String getRestoreSelectAmountBundleKey() {
        return NEW_ORDER_AMOUNT;
    }

    @Override
    protected OrderInfo restoreOrder(Bundle args) {
        // Returns null if the key is absent; a value of another type throws on the cast.
        return ((NewOrder) args.getSerializable(RESTORED_NEW_ORDER));
    }

    @Override
    protected boolean isOrder() {
        return true;
    }

    @Override
    protected OnSuccessExtendedListener<OrderExecutionResult> getSuccessExtendedListener(OrderInfo orderInfo, int checkedId, BigDecimal amount) {
        // The action word passed to the listener comes from the checked radio id.
        return new ExecutionNewOrderListener(orderInfo, getOrderActionString(checkedId), amount);
    }

    /**
     * Only R.id.buy maps to buy. Any other id, including none checked, maps to sell.
     */
    private String getOrderActionString(int checkedId) {
        switch (checkedId) {
            case R.id.buy:
                return getString(R.string.buy);
            default:
                return getString(R.string.sell);
        }
    }

    /**
     * After trading unlocks, the selected instrument is reloaded from the provider by name. This
     * is skipped when nothing is selected, the name is null, or the provider returns no
     * instrument.
     */
    @Override
    public void unlockTrading() {
        super.unlockTrading();

        if (mSelectedInstrument != null && mSelectedInstrument.getName() != null) {
            Instrument instrument = AppSingletons.getInstrumentsProvider().getInstrument(mSelectedInstrument.getName());
            if (instrument != null) {
                loadInstrument(instrument);
            }
        }
    }
}
