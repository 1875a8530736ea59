/*
 * Read-only open, high, low and close prices of one bar, plus its time.
 */
package com.zenredor.sirix.chart;

public interface ChartItem {

	double getLow();

	double getHigh();

	double getOpen();

	double getClose();

	long getTime();
}
