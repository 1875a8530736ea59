/*
 * Turns an X-axis value into a date label, using the time of the matching candlestick series bar
 * and the given DateFormat.
 */
package com.zenredor.sirix.chart;

import com.zenredor.sirix.common.CommonUtils;

import java.text.DateFormat;
import java.util.Calendar;

import org.achartengine.chart.CandleStickBarChart;
import org.achartengine.model.CandleStickSeries;

public class XLabelChartDateFormatter extends CandleStickBarChart.XLabelsFormatter {

	private final CandleStickSeries series;

	private final DateFormat formatter;

	private final Calendar mCalendar;

	public XLabelChartDateFormatter(CandleStickSeries series, DateFormat formatter) {
		this.series = series;
		this.formatter = formatter;
		this.mCalendar = CommonUtils.getCalendar();
	}

	/**
	 * Only an index above zero gets a label, so the bar at index 0 and any negative index both
	 * give an empty string. One Calendar is reused for every call.
	 */
	@Override public String format(double value) {
		int index = series.indexOf(value);
		String label;
		if (index > 0) {
			mCalendar.setTimeInMillis(series.getTime(index));
			label = formatter.format(mCalendar.getTime());
		} else {
			label = "";
		}
		return label;
	}
}
