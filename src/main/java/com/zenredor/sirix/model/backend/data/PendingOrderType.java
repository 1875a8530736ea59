/*
 * Lists the four pending-order kinds, each with a buy flag, a flag saying whether its limit is a
 * minimum, and a label resource id. Each constant computes its limit through ForexUtils, and
 * isLimitExceed checks a value against that limit in the direction the minimum flag sets.
 */
package com.zenredor.sirix.model.backend.data;

import com.zenredor.sirix.model.R;
import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;

import java.math.BigDecimal;

public enum PendingOrderType {

	BUY_LIMIT(false, true, R.string.buy_limit) {
		@Override
		public BigDecimal calcLimit(IRateHolder rate, Instrument instrument) {
			return ForexUtils.getBuyLimit(rate, instrument);
		}
	},
	SELL_LIMIT(true, false, R.string.sell_limit) {
		@Override
		public BigDecimal calcLimit(IRateHolder rate, Instrument instrument) {
			return ForexUtils.getSellLimit(rate, instrument);
		}
	},
	BUY_STOP(true, true, R.string.buy_stop) {
		@Override
		public BigDecimal calcLimit(IRateHolder rate, Instrument instrument) {
			return ForexUtils.getBuyStop(rate, instrument);
		}
	},
	SELL_STOP(false, false, R.string.sell_stop) {
		@Override
		public BigDecimal calcLimit(IRateHolder rate, Instrument instrument) {
			return ForexUtils.getSellStop(rate, instrument);
		}
	},;

	/**
	 * Maps 0 to 3 onto the constants in declaration order, matching getId's ordinal, so getId and
	 * valueOf round-trip; any other int throws IllegalArgumentException.
	 */
	public static PendingOrderType valueOf(int value) {
		switch (value) {
			case 0:
				return BUY_LIMIT;
			case 1:
				return SELL_LIMIT;
			case 2:
				return BUY_STOP;
			case 3:
				return SELL_STOP;
			default:
				throw new IllegalArgumentException();
		}
	}

	private final boolean mIsMinimumLimit;
	private final boolean mIsBuy;
	private final int mStringId;

	PendingOrderType(boolean isMinimumLimit, boolean isBuy, int stringId) {
		mIsMinimumLimit = isMinimumLimit;
		mIsBuy = isBuy;
		mStringId = stringId;
	}

	public int getStringId() {
		return mStringId;
	}

	public int getLimitStringId() {
		// Gives the limit label when the buy flag and the minimum flag differ (BUY_LIMIT,
		// SELL_LIMIT) and the stop label when they match (BUY_STOP, SELL_STOP).
		return (mIsBuy && !mIsMinimumLimit) || (!mIsBuy && mIsMinimumLimit) ? R.string.limit : R.string.stop;
	}

	public int getId() {
		return this.ordinal();
	}

	public boolean isSell() {
		return !isBuy();
	}

	public boolean isBuy() {
		return mIsBuy;
	}

	public boolean isMinimumLimit() {
		return mIsMinimumLimit;
	}

	public boolean isLimitExceed(IRateHolder rate, Instrument instrument, BigDecimal valueToCheck) {
		boolean isLimitExceed;
		// For a minimum-limit type, a limit of 1.2010 against a value of 1.2005 counts as
		// exceeded. For other types the value must lie above the limit.
		if (isMinimumLimit()) {
			isLimitExceed = calcLimit(rate, instrument).compareTo(valueToCheck) > 0;
		} else {
			isLimitExceed = calcLimit(rate, instrument).compareTo(valueToCheck) < 0;
		}
		return isLimitExceed;
	}

	public abstract BigDecimal calcLimit(IRateHolder rate, Instrument instrument);
}
