package com.zenredor.sirix.model.backend.rawdata;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * One update message from the server; every list may be null when the message carried none, so
 * callers must check before iterating.
 */
public class RawTradingData
{

	// The time when the update was computed on the server.
	private Calendar mServerTime;

	// Indicates a disconnect; reported as a reconnect by isReconnect().
	private boolean mDisconnect;

	// Indicates a reconnect.
	private boolean mReconnect;

	// A list of all open positions.
	private List<RawPosition> mOpenPositions;

	// A list of closed positions.
	private List<RawPosition> mClosedPositions;

	// A list of pending orders.
	private List<RawPendingOrder> mPendingOrders;

	// A list of position IDs for closed positions.
	private List<Long> mDeletedOpenPositions;

	// A list of platform order IDs for deleted pending orders.
	private List<Long> mDeletedPendingOrders;

	// A list of daily instrument info objects.
	private List<RawDailyInstrument> mDailyInstrumentInfos;

	// The current credit of the active account.
	private BigDecimal mCredit;

	// The current margin status of the active account; -1 when not set.
	private int mMarginStatus = -1;

	// Balance information of the active account.
	private RawBalanceShort mBalanceInfo;

	// A list of order execution results.
	private List<RawOrderExecutionResult> mOrderExecutionResults;

	/**
	 * Returns the server-side computation time, not the time the update was received.
	 */
	public Calendar getTime()
	{
		return mServerTime;
	}

	public List<RawPosition> getOpenPositions()
	{
		return mOpenPositions;
	}

	public List<RawDailyInstrument> getDailyInstrumentInfos()
	{
		return mDailyInstrumentInfos;
	}

	public BigDecimal getCredit()
	{
		return mCredit;
	}

	/**
	 * -1 means the update carried no margin status; valid statuses come from the server.
	 */
	public int getMarginStatus()
	{
		return mMarginStatus;
	}

	public RawBalanceShort getBalanceInfo()
	{
		return mBalanceInfo;
	}

	public List<RawPosition> getClosedPositions()
	{
		return mClosedPositions;
	}

	public List<RawPendingOrder> getPendingOrders()
	{
		return mPendingOrders;
	}

	/**
	 * Returns the IDs of deleted open positions, i.e. positions closed
	 * since the last update.
	 */
	public List<Long> getDeletedOpenPositions()
	{
		return mDeletedOpenPositions;
	}

	public List<Long> getDeletedPendingOrders()
	{
		return mDeletedPendingOrders;
	}

	public List<RawOrderExecutionResult> getOrderExecutionResults()
	{
		return mOrderExecutionResults;
	}

	/**
	 * A disconnect flag is deliberately folded into the reconnect signal, so callers treat either
	 * as needing a full resync; the two cases cannot be told apart here.
	 */
	public boolean isReconnect()
	{
		return mReconnect || mDisconnect;
	}

	@Override
	public String toString()
	{
		return RawTradingData.class.getSimpleName() +
				"{" +
				"mServerTime=" + mServerTime +
				", mDisconnect=" + mDisconnect +
				", mReconnect=" + mReconnect +
				", mOpenPositions=" + mOpenPositions +
				", mClosedPositions=" + mClosedPositions +
				", mPendingOrders=" + mPendingOrders +
				", mDeletedOpenPositions=" + mDeletedOpenPositions +
				", mDeletedPendingOrders=" + mDeletedPendingOrders +
				", mDailyInstrumentInfos=" + mDailyInstrumentInfos +
				", mCredit=" + mCredit +
				", mMarginStatus=" + mMarginStatus +
				", mBalanceInfo=" + mBalanceInfo +
				", mOrderExecutionResults=" + mOrderExecutionResults +
				'}';
	}
}
