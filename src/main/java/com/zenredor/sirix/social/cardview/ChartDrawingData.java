/*
 * Bundles a chart's label, its horizontal-line label and its point series. BindChartTask fills
 * these with the last cumulative P@L as a percentage, the chart period and the P@L series. There
 * are no setters, so the values are fixed at construction.
 */
package com.zenredor.sirix.social.cardview;

import org.achartengine.model.XYSeries;

/**
 * Data that used for drawing chart, i.e. data about P@L.
 */
public class ChartDrawingData {

    private String mLabelText;
    private String mHorizontalLineLabelText;

    /**
     * Chart data.
     */
    private XYSeries mXySeries;

    /**
     * labelText is empty when there was no P@L data to show.
     */
    public ChartDrawingData(String labelText, String horizontalLineLabelText, XYSeries xySeries) {
        mLabelText = labelText;
        mHorizontalLineLabelText = horizontalLineLabelText;
        mXySeries = xySeries;
    }

    public String getLabelText() {
        return mLabelText;
    }

    public String getHorizontalLineLabelText() {
        return mHorizontalLineLabelText;
    }

    public XYSeries getXySeries() {
        return mXySeries;
    }
}
