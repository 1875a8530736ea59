/*
 * Receives ChartAdapter changes: a full reload with a fit flag, or the last candle being added or
 * updated.
 */
package com.zenredor.sirix.chart;

public interface ChartAdapterObserver {

	void onDataChanged(boolean requireFit);

	void onLastCandleAdded();

	void onLastCandleUpdated();

}
