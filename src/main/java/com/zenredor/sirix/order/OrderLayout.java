/*
 * Declares what an order entry layout offers to code that drives it with a NewOrderViewModel. It
 * is set up and updated from the view model, subscribes and unsubscribes listeners, and reports
 * the user's amount, buy/sell choice, pending price and stepper click count. It checks whether the
 * inputs may be submitted and builds an OrderInfo from them. It also takes an OrderTool, an
 * instrument change with reset data and an amount, and visibility, keyboard and button-state
 * changes.
 */
package com.zenredor.sirix.order;

import android.view.View;

import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;

import java.math.BigDecimal;

public interface OrderLayout {

    void initWithViewModel(NewOrderViewModel viewModel);

    void subscribeListeners(NewOrderViewModel viewModel);

    BigDecimal getAmount();

    void setInstrument(Instrument instrument);

    void update(NewOrderViewModel viewModel);

    void hideKeyboard();

    void setRecreating(boolean isRecreating);

	void setOnActionButtonClickListener(View.OnClickListener actionButtonClickListener);

    void setSubmitEnabled(boolean enabled);

	/////////////////////////USER ACTIONS/////////////////////////

    OrderInfo createOrder(NewOrderViewModel viewModel);

    String getAmountBehaviorDescription();

    int getIdOfCheckedSellBuyRadioButton();

    int getPlusMinusClickCount();

    void onNewInstrument(Instrument instrument, NewOrderViewModel viewModel, OrderInfo orderInfoResetData, BigDecimal amount);

    void setAmountWidgetSelection(BigDecimal selectedAmount);

    BigDecimal getSelectedAmount();

    void scrollContentDown();

    void onResume();

	BigDecimal getPendingPriceRate();

    //////////////////////////// VALIDATION ////////////////////////////

    boolean isValidToSubmit(NewOrderViewModel viewModel);

    boolean isStopLossTakeProfitValid();

	void unSubscribeListeners();

	void checkSellBuyRadioBtn(boolean isBuy, NewOrderViewModel viewModel);

	void setOrderTool(OrderTool orderTool);

	void setVisibilityStatus(boolean isVisible);

    void setActionButtonEnabled(boolean enabled);
}
