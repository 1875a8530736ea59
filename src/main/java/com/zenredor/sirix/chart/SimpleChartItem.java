/*
 * Mutable ChartItem holding plain OHLC prices and a time. Every field starts at zero and changes
 * only through its own setter, with no check that low, open, close and high are in order.
 */
package com.zenredor.sirix.chart;

public class SimpleChartItem implements ChartItem {

	private double mLow;

	private double mHigh;

	private double mOpen;

	private double mClose;

	private long mTime;

	@Override public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	@Override public double getLow() {
		return mLow;
	}

	public void setLow(double low) {
		mLow = low;
	}

	@Override public double getHigh() {
		return mHigh;
	}

	public void setHigh(double high) {
		mHigh = high;
	}

	@Override public double getOpen() {
		return mOpen;
	}

	public void setOpen(double open) {
		mOpen = open;
	}

	@Override public double getClose() {
		return mClose;
	}

	public void setClose(double close) {
		mClose = close;
	}
}
