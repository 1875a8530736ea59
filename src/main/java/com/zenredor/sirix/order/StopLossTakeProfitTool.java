/*
 * Declares the stop-loss and take-profit controls of an order form: the checked state and listener
 * of each, and the validity of each field and of both together. It also covers the instrument,
 * enabling, visibility, values, clearing and checked-state resets. Validation returns a
 * StopLossTakeProfit, and the hint is recomputed from the order rate, side, pips and instrument.
 */
package com.zenredor.sirix.order;

import android.widget.CompoundButton;

import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.IOrderInfoFormatted;
import com.zenredor.sirix.view.BaseRateStepperView;

import java.math.BigDecimal;

public interface StopLossTakeProfitTool {

	boolean isStopLossChecked();

	boolean isTakeProfitChecked();

	void setStopLossCheckedListener(CompoundButton.OnCheckedChangeListener changeListener);

	void setTakeProfitCheckedListener(CompoundButton.OnCheckedChangeListener changeListener);

	boolean isStopLossValid();

	boolean isTakeProfitValid();

	void setStopLossValidListener(BaseRateStepperView.RateStepperValidListener validListener);

	void setTakeProfitValidListener(BaseRateStepperView.RateStepperValidListener validListener);

	void setSLTPInstrument(Instrument instrument);

	boolean isSLTPValid();

	StopLossTakeProfit validateSLTPData();

	/**
	 * Takes the new order rate, whether the order is a buy, a pip amount and the instrument.
	 */
	void updateSLTPValidationHint(BigDecimal newOrderRate, boolean isBuy, BigDecimal pips, Instrument instrument);

	void setSLTPEnabled(boolean enabled);

	void enableTakeProfit(boolean enable);

	void enableStopLoss(boolean enable);

	void resetSLTPCheckedStates();

	void clearSLTP();

	void setSLTPVisibility(int visibility);

	void setStopLoss(String value);

	void setTakeProfit(String value);

	void setSLTPOrderInfo(IOrderInfoFormatted newOrderInfo);
}
