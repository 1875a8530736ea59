// Stand-in for XYMultipleSeriesRenderer of the modified achartengine charting library
// (org.achartengine.renderer), written from the app's callers and from CandleStickBarChart.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.XYRendererListener;

/**
 * Everything about how an XY chart is drawn, besides its data: the visible axis ranges, margins,
 * colors, labels, grid, pan and zoom settings, and one {@link XYSeriesRenderer} per series.
 * <p/>
 * The chart has one Y scale, number 0; the per-scale setters take its number.
 */
public class XYMultipleSeriesRenderer {

    /** The direction the chart is laid out in. */
    public enum Orientation {
        /**
         * Only HORIZONTAL exists in this stub and the orientation has no setter, unlike
         * achartengine, which also has VERTICAL, turned by 90 degrees, and a setOrientation
         * method.
         */
        HORIZONTAL(0);

        private final int mAngle;

        Orientation(int angle) {
            mAngle = angle;
        }

        /** The angle the chart is turned by, in degrees. */
        public int getAngle() {
            return mAngle;
        }
    }

    /**
     * This stub keeps one Y scale, unlike achartengine's renderer, whose constructor can take the
     * number of scales.
     */
    private static final int SCALES = 1;

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
    private XYRendererListener mListener;

    /** Axis bounds; NaN means "taken from the data". */
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;

    /** top, left, bottom, right */
    private int[] mMargins = { 20, 30, 10, 20 };
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private boolean mAntialiasing = true;

    private float mLabelsTextSize = 10;
    private float mAxisTitleTextSize = 12;
    private float mChartTitleTextSize = 15;
    private float mLegendTextSize = 12;
    private boolean mShowLegend = true;
    private boolean mShowLabels = true;
    private boolean mShowTickMarks = true;
    private boolean mShowAxes = true;
    private boolean mShowSideAxis = true;
    private boolean mShowGridX;
    private boolean mShowGridY;
    private int mXAxisColor = Color.LTGRAY;
    private int mYAxisColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private final int[] mYLabelsColor = { Color.LTGRAY };
    private final int[] mGridColor = { Color.argb(75, 200, 200, 200) };
    private final Align[] mYAxisAlign = { Align.LEFT };
    private final Align[] mYLabelsAlign = { Align.RIGHT };
    private final NumberFormat[] mYLabelFormat = new NumberFormat[SCALES];
    private int mXLabels = 5;
    private int mYLabels = 5;
    private float mXLabelsAngle;
    private float mYLabelsAngle;
    private float mXLabelsPadding;
    private float mYLabelsPadding;
    private float mYLabelsVerticalPadding;
    /** X labels stand at the data points, not at rounded time steps. */
    private boolean mXRoundedLabels;
    private final Orientation mOrientation = Orientation.HORIZONTAL;

    private float mPointSize = 3;
    private double mBarSpacing;

    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    /** minX, maxX, minY, maxY the pan may reach; null for no limits. */
    private double[] mPanLimits;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    /** The narrowest and widest X span the zoom may reach; 0 for no limit. */
    private int mZoomInLimitX;
    private int mZoomOutLimitX;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    /** The listener told of every change of an axis bound; null for none. */
    public void setListener(XYRendererListener listener) {
        mListener = listener;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
        if (mListener != null) {
            mListener.onXAxisMinChanged(min, 0);
        }
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
        if (mListener != null) {
            mListener.onXAxisMaxChanged(max, 0);
        }
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
        if (mListener != null) {
            mListener.onYAxisMinChanged(min, 0);
        }
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
        if (mListener != null) {
            mListener.onYAxisMaxChanged(max, 0);
        }
    }

    public int[] getMargins() {
        return mMargins;
    }

    /** @param margins top, left, bottom and right margin in pixels */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public boolean isAntialiasing() {
        return mAntialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        mAntialiasing = antialiasing;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public boolean isShowLabels() {
        return mShowLabels;
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public boolean isShowTickMarks() {
        return mShowTickMarks;
    }

    public void setShowTickMarks(boolean showTickMarks) {
        mShowTickMarks = showTickMarks;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowAxes(boolean showAxes) {
        mShowAxes = showAxes;
    }

    /** Whether the vertical axis line is drawn along with the horizontal one. */
    public boolean isShowSideAxis() {
        return mShowSideAxis;
    }

    public void setShowSideAxis(boolean showSideAxis) {
        mShowSideAxis = showSideAxis;
    }

    /** Horizontal grid lines, at the Y labels. */
    public boolean isShowGridX() {
        return mShowGridX;
    }

    /** Vertical grid lines, at the X labels. */
    public boolean isShowGridY() {
        return mShowGridY;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGridX = showGrid;
        mShowGridY = showGrid;
    }

    public int getXAxisColor() {
        return mXAxisColor;
    }

    public void setXAxisColor(int color) {
        mXAxisColor = color;
    }

    public int getYAxisColor() {
        return mYAxisColor;
    }

    public void setYAxisColor(int color) {
        mYAxisColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor(int scale) {
        return mYLabelsColor[scale];
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor[scale] = color;
    }

    public int getGridColor(int scale) {
        return mGridColor[scale];
    }

    public void setGridColor(int color) {
        for (int i = 0; i < SCALES; i++) {
            mGridColor[i] = color;
        }
    }

    /** Which side of the chart the Y axis of the scale is on. */
    public Align getYAxisAlign(int scale) {
        return mYAxisAlign[scale];
    }

    public void setYAxisAlign(Align align, int scale) {
        mYAxisAlign[scale] = align;
    }

    /** How the Y label texts are aligned to their anchor. */
    public Align getYLabelsAlign(int scale) {
        return mYLabelsAlign[scale];
    }

    public void setYLabelsAlign(Align align) {
        mYLabelsAlign[0] = align;
    }

    /** The format of the scale's Y labels; null for the default one. */
    public NumberFormat getYLabelFormat(int scale) {
        return mYLabelFormat[scale];
    }

    public void setYLabelFormat(NumberFormat format, int scale) {
        mYLabelFormat[scale] = format;
    }

    /** About how many X labels are shown. */
    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int count) {
        mXLabels = count;
    }

    /** About how many Y labels are shown. */
    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int count) {
        mYLabels = count;
    }

    /**
     * The stub has no setters for the label angles, so both stay 0, unlike achartengine, which has
     * setXLabelsAngle and setYLabelsAngle.
     */
    public float getXLabelsAngle() {
        return mXLabelsAngle;
    }

    public float getYLabelsAngle() {
        return mYLabelsAngle;
    }

    public float getXLabelsPadding() {
        return mXLabelsPadding;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsVerticalPadding() {
        return mYLabelsVerticalPadding;
    }

    public boolean isXRoundedLabels() {
        return mXRoundedLabels;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    /** Pixels left free between neighbouring bars. */
    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public boolean isPanEnabled() {
        return mPanXEnabled || mPanYEnabled;
    }

    public boolean isPanXEnabled() {
        return mPanXEnabled;
    }

    public boolean isPanYEnabled() {
        return mPanYEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        setPanEnabled(enabled, enabled);
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public double[] getPanLimits() {
        return mPanLimits;
    }

    /** @param panLimits minX, maxX, minY and maxY the visible range may reach */
    public void setPanLimits(double[] panLimits) {
        mPanLimits = panLimits;
    }

    public boolean isZoomXEnabled() {
        return mZoomXEnabled;
    }

    public boolean isZoomYEnabled() {
        return mZoomYEnabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public int getZoomInLimitX() {
        return mZoomInLimitX;
    }

    /** @param limit the narrowest X span zooming in may reach */
    public void setZoomInLimitX(int limit) {
        mZoomInLimitX = limit;
    }

    public int getZoomOutLimitX() {
        return mZoomOutLimitX;
    }

    /** @param limit the widest X span zooming out may reach */
    public void setZoomOutLimitX(int limit) {
        mZoomOutLimitX = limit;
    }
}
