/*
 * Declares the price-stepper controls an order form uses: change listeners for the at-price,
 * stop-loss and take-profit fields, plus reading, setting and bounding the rate. It also covers
 * its hint, formatter, error text and validity listener. OrderTopTransparentFragment reads the
 * pending price through its layout.
 */
package com.zenredor.sirix.order;

import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.view.BaseRateStepperView;

import java.math.BigDecimal;

public interface RateStepperTool {

	void setAtPriceStepperChangedListener(BaseRateStepperView.OnRateChangedListener changedListener);

	void setStopLossStepperChangedListener(BaseRateStepperView.OnRateChangedListener changedListener);

	void setTakeProfitChangedListener(BaseRateStepperView.OnRateChangedListener changedListener);

	BigDecimal getRateStepperRate();

	boolean isRateStepperValid();

	void setRateStepperInstrument(Instrument instrument);

	void removeRateStepperHint();

	void setRateStepperRate(BigDecimal newOrderPrice);

	void setRateStepperRate(String price);

	/**
	 * The hint takes the market buy rate as text, UpperDigitsSettings and a colour code string;
	 * how it is drawn is up to the implementation.
	 */
	void setRateStepperHint(String marketBuyRate, UpperDigitsSettings upperDigitsSettings, String brightGreenColorCode);

	void setRateStepperFormatter(RatesFormatter dataFormatter);

	void setRatesStepperError(String message);

	void setRateStepperValidListener(BaseRateStepperView.RateStepperValidListener validListener);

	/**
	 * The lower bound comes first, then the upper.
	 */
	void setRateStepperMaxMin(BigDecimal min, BigDecimal max);
}
