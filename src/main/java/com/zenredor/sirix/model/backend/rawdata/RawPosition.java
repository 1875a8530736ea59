/*
 * Holds one trading position as a snapshot: identity, instrument, direction code, amount, rates,
 * open and close times, fees and account-currency figures, each with a plain getter. The only
 * value that can be replaced after construction is the latest rate holder, set through
 * setLatestRateData, and equals, hashCode and toString all include it. Open or closed state comes
 * from the close time alone, and direction comes from the action type code. Equality covers every
 * field, so two snapshots with the same platform ID but any differing value are distinct objects.
 */
package com.zenredor.sirix.model.backend.rawdata;

import com.zenredor.sirix.model.backend.domain.IRateHolder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class RawPosition implements Serializable
{
	/**
	 * Action type code that isBuy tests for; any other value of mActionType counts as not a buy.
	 */
	private static final int BUY = 0;
	private static final int SELL = 1;

	private long mPlatformID;

	private String mInstrumentName; 
	/**
	 * Expected to hold BUY or SELL, but no code here checks that it holds either.
	 */
	private int mActionType;
	private BigDecimal mAmount;
	private BigDecimal mOpenRate;
	private BigDecimal mCloseRate;
	private BigDecimal mTakeProfitRate;
	private BigDecimal mStopLossRate;
	private int mCloseTrigger;
	private Calendar mOpenTime;
	/**
	 * A null close time marks the position as open; see isClosed.
	 */
	private Calendar mCloseTime;
	private BigDecimal mSwap;
	private BigDecimal mCommission;
	private BigDecimal mProfitAccountCurrency;
	private BigDecimal mProfitAccountCurrencyConversionRate;
	private BigDecimal mMarginAccountCurrency;
	private String mComment;
	/**
	 * Only field with a setter; it is part of equals and hashCode, so replacing it changes both.
	 */
	private IRateHolder mLatestRateData;
	private BigDecimal mStopLossRateLimit;

	public long getPlatformID()
	{
		return mPlatformID;
	}

	public String getInstrumentName()
	{
		return mInstrumentName;
	}

	public int getActionType()
	{
		return mActionType;
	}

	public BigDecimal getAmount()
	{
		return mAmount;
	}

	public BigDecimal getOpenRate()
	{
		return mOpenRate;
	}

	public BigDecimal getCloseRate()
	{
		return mCloseRate;
	}

	public BigDecimal getTakeProfitRate()
	{
		return mTakeProfitRate;
	}

	public BigDecimal getStopLossRate()
	{
		return mStopLossRate;
	}

	public int getCloseTrigger()
	{
		return mCloseTrigger;
	}

	public Calendar getOpenTime()
	{
		return mOpenTime;
	}

	public Calendar getCloseTime()
	{
		return mCloseTime;
	}

	public BigDecimal getSwap()
	{
		return mSwap;
	}

	public BigDecimal getCommission()
	{
		return mCommission;
	}

	public BigDecimal getProfitAccountCurrency()
	{
		return mProfitAccountCurrency;
	}

	public BigDecimal getProfitAccountCurrencyConversionRate()
	{
		return mProfitAccountCurrencyConversionRate;
	}

	public BigDecimal getMarginAccountCurrency()
	{
		return mMarginAccountCurrency;
	}

	public String getComment()
	{
		return mComment;
	}

	/**
	 * Returns true only for code 0, so a code of 1 and any unknown value both read as not a buy.
	 */
	public boolean isBuy()
	{
		return mActionType == RawPosition.BUY;
	}

	/**
	 * Replacing the rate holder changes hashCode, so a position stored as a key in a hash-based
	 * collection must be removed before this call and re-added after it.
	 */
	public void setLatestRateData(IRateHolder rawRate)
	{
		mLatestRateData = rawRate;
	}

	public IRateHolder getLatestRateData()
	{
		return mLatestRateData;
	}

	/**
	 * Defined as the negation of isClosed, so exactly one of the two is true for any instance.
	 */
	public boolean isOpened()
	{
		return !isClosed();
	}

	/**
	 * Decided only by the close time: a null close time means open even when a close rate or close
	 * trigger is set.
	 */
	public boolean isClosed()
	{
		return mCloseTime != null;
	}

	public BigDecimal getStopLossRateLimit()
	{
		return mStopLossRateLimit;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// RawPosition, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		RawPosition that = (RawPosition) o;

		if (mActionType != that.mActionType) return false;
		if (mCloseTrigger != that.mCloseTrigger) return false;
		if (mPlatformID != that.mPlatformID) return false;
		// BigDecimal equality includes scale, so an amount of 1.0 does not equal 1.00 and the
		// positions differ; two null values count as equal.
		if (mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null) return false;
		if (mCloseRate != null ? !mCloseRate.equals(that.mCloseRate) : that.mCloseRate != null) return false;
		// Calendar equality compares the instant and calendar settings such as time zone, so the
		// same moment in different zones is unequal.
		if (mCloseTime != null ? !mCloseTime.equals(that.mCloseTime) : that.mCloseTime != null) return false;
		if (mComment != null ? !mComment.equals(that.mComment) : that.mComment != null) return false;
		if (mCommission != null ? !mCommission.equals(that.mCommission) : that.mCommission != null) return false;
		if (mInstrumentName != null ? !mInstrumentName.equals(that.mInstrumentName) : that.mInstrumentName != null)
			return false;
		// Delegates to the rate holder's own equals, so two positions with different latest rate
		// objects differ even when every trade field matches.
		if (mLatestRateData != null ? !mLatestRateData.equals(that.mLatestRateData) : that.mLatestRateData != null)
			return false;
		if (mMarginAccountCurrency != null ? !mMarginAccountCurrency.equals(that.mMarginAccountCurrency) : that.mMarginAccountCurrency != null)
			return false;
		if (mOpenRate != null ? !mOpenRate.equals(that.mOpenRate) : that.mOpenRate != null) return false;
		if (mOpenTime != null ? !mOpenTime.equals(that.mOpenTime) : that.mOpenTime != null) return false;
		if (mProfitAccountCurrency != null ? !mProfitAccountCurrency.equals(that.mProfitAccountCurrency) : that.mProfitAccountCurrency != null)
			return false;
		if (mProfitAccountCurrencyConversionRate != null ? !mProfitAccountCurrencyConversionRate.equals(that.mProfitAccountCurrencyConversionRate) : that.mProfitAccountCurrencyConversionRate != null)
			return false;
		if (mStopLossRate != null ? !mStopLossRate.equals(that.mStopLossRate) : that.mStopLossRate != null)
			return false;
		if (mSwap != null ? !mSwap.equals(that.mSwap) : that.mSwap != null) return false;
		if (mTakeProfitRate != null ? !mTakeProfitRate.equals(that.mTakeProfitRate) : that.mTakeProfitRate != null)
			return false;
		if (mStopLossRateLimit != null ? !mStopLossRateLimit.equals(that.mStopLossRateLimit) : that.mStopLossRateLimit != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit ID into an int: for ID 4294967301 (high word 1, low word 5) the XOR
		// gives 4.
		int result = (int) (mPlatformID ^ (mPlatformID >>> 32));
		// Mixes in, with multiplier 31, the same fields that equals compares, each null adding 0,
		// so equal positions always hash alike.
		result = 31 * result + (mInstrumentName != null ? mInstrumentName.hashCode() : 0);
		result = 31 * result + mActionType;
		result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
		result = 31 * result + (mOpenRate != null ? mOpenRate.hashCode() : 0);
		result = 31 * result + (mCloseRate != null ? mCloseRate.hashCode() : 0);
		result = 31 * result + (mTakeProfitRate != null ? mTakeProfitRate.hashCode() : 0);
		result = 31 * result + (mStopLossRate != null ? mStopLossRate.hashCode() : 0);
		result = 31 * result + mCloseTrigger;
		result = 31 * result + (mOpenTime != null ? mOpenTime.hashCode() : 0);
		result = 31 * result + (mCloseTime != null ? mCloseTime.hashCode() : 0);
		result = 31 * result + (mSwap != null ? mSwap.hashCode() : 0);
		result = 31 * result + (mCommission != null ? mCommission.hashCode() : 0);
		result = 31 * result + (mProfitAccountCurrency != null ? mProfitAccountCurrency.hashCode() : 0);
		result = 31 * result + (mProfitAccountCurrencyConversionRate != null ? mProfitAccountCurrencyConversionRate.hashCode() : 0);
		result = 31 * result + (mMarginAccountCurrency != null ? mMarginAccountCurrency.hashCode() : 0);
		result = 31 * result + (mComment != null ? mComment.hashCode() : 0);
		result = 31 * result + (mLatestRateData != null ? mLatestRateData.hashCode() : 0);
		result = 31 * result + (mStopLossRateLimit != null ? mStopLossRateLimit.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		// Lists every field under its member name, including the nested rate holder's own string.
		return RawPosition.class.getSimpleName() +
				"{" +
				"mPlatformID=" + mPlatformID +
				", mInstrumentName='" + mInstrumentName + '\'' +
				", mActionType=" + mActionType +
				", mAmount=" + mAmount +
				", mOpenRate=" + mOpenRate +
				", mCloseRate=" + mCloseRate +
				", mTakeProfitRate=" + mTakeProfitRate +
				", mStopLossRate=" + mStopLossRate +
				", mCloseTrigger=" + mCloseTrigger +
				", mOpenTime=" + mOpenTime +
				", mCloseTime=" + mCloseTime +
				", mSwap=" + mSwap +
				", mCommission=" + mCommission +
				", mProfitAccountCurrency=" + mProfitAccountCurrency +
				", mProfitAccountCurrencyConversionRate=" + mProfitAccountCurrencyConversionRate +
				", mMarginAccountCurrency=" + mMarginAccountCurrency +
				", mComment='" + mComment + '\'' +
				", mLatestRateData=" + mLatestRateData +
				", mStopLossRateLimit=" + mStopLossRateLimit +
				'}';
	}
}
