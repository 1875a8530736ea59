/*
 * Holds one instrument quote (name, time, bid and ask), serves bid and ask through the rate holder
 * interface, and defines equality over all four fields.
 */
package com.zenredor.sirix.model.backend.rawdata;

import com.zenredor.sirix.model.backend.domain.IRateHolder;

import java.math.BigDecimal;
import java.util.Calendar;

public class RawRate implements IRateHolder
{

	private String mName;

	private Calendar mTime;

	private BigDecimal mBidRate;

	private BigDecimal mAskRate;

	public String getName()
	{
		return mName;
	}

	public Calendar getTime()
	{
		return mTime;
	}

	@Override
	public BigDecimal getBid()
	{
		return mBidRate;
	}

	@Override
	public BigDecimal getAsk()
	{
		return mAskRate;
	}


	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Uses instanceof, so a subclass instance with the same four values counts as equal to a
		// RawRate.
		if (!(o instanceof RawRate)) return false;

		RawRate rate = (RawRate) o;

		// Bid and ask compare as BigDecimal, where scale matters: a bid of 1.10 differs from 1.1.
		if (mAskRate != null ? !mAskRate.equals(rate.mAskRate) : rate.mAskRate != null) return false;
		if (mBidRate != null ? !mBidRate.equals(rate.mBidRate) : rate.mBidRate != null) return false;
		if (mName != null ? !mName.equals(rate.mName) : rate.mName != null) return false;
		if (mTime != null ? !mTime.equals(rate.mTime) : rate.mTime != null) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Combines the same four fields as equals with multiplier 31, each null adding 0.
		int result = mName != null ? mName.hashCode() : 0;
		result = 31 * result + (mTime != null ? mTime.hashCode() : 0);
		result = 31 * result + (mBidRate != null ? mBidRate.hashCode() : 0);
		result = 31 * result + (mAskRate != null ? mAskRate.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return RawRate.class.getSimpleName() +
				"{" +
				"mName='" + mName + '\'' +
				", mTime=" + mTime +
				", mBidRate=" + mBidRate +
				", mAskRate=" + mAskRate +
				'}';
	}
}
