package com.zenredor.sirix.model.frontend.data;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Base class for orders (Positions and Pending Orders)
 * exposing fields calculated from the order data.
 */
public abstract class OrderInfo implements IOrderInfo {

	public boolean hasStopLoss() {
		return getStopLoss() != null;
	}

	public boolean hasTakeProfit() {
		return getTakeProfit() != null;
	}

	/**
	 * Amount in contract units, for example 200000 divided by a contract size of 100000 gives 2. A
	 * zero contract size throws ArithmeticException.
	 */
	public BigDecimal getAmountWithoutContractSize() {
		return getAmount().divide(getInstrument().getContractSize(), MathContext.DECIMAL128);
	}
}
