/*
 * Serializable pair of stop-loss and take-profit levels with final fields. Either level may be
 * null to mean it is not set, and hasStopLoss and hasTakeProfit test for that.
 */
package com.zenredor.sirix.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class StopLossTakeProfit implements Serializable {
	private final BigDecimal mStopLoss;
	private final BigDecimal mTakeProfit;

	/**
	 * Either argument may be null; no check is made on the values or on how they relate.
	 */
	public StopLossTakeProfit(BigDecimal stopLoss, BigDecimal takeProfit) {
		mStopLoss = stopLoss;
		mTakeProfit = takeProfit;
	}

	public BigDecimal getStopLoss() {
		return mStopLoss;
	}

	public BigDecimal getTakeProfit() {
		return mTakeProfit;
	}

	public boolean hasStopLoss() {
		return mStopLoss != null;
	}

	public boolean hasTakeProfit() {
		return mTakeProfit != null;
	}
}
