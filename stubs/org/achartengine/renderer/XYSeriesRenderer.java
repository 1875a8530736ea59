// Stand-in for XYSeriesRenderer of the modified achartengine charting library (org.achartengine.renderer),
// written from the app's callers.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: color, line width and stroke, and the mark put on its points.
 */
public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private float mLineWidth = 1;
    private BasicStroke mStroke;
    /** No mark on the points until a style is set. */
    private PointStyle mPointStyle;
    private float mPointStrokeWidth = 1;
    /** Point marks are drawn as outlines; no caller asks for filled ones. */
    private boolean mFillPoints;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /** The stroke of the series line, null for a plain line. */
    public BasicStroke getStroke() {
        return mStroke;
    }

    public void setStroke(BasicStroke stroke) {
        mStroke = stroke;
    }

    /**
     * This stub returns null until setPointStyle is called, unlike achartengine's
     * XYSeriesRenderer, which starts with PointStyle.POINT.
     */
    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public float getPointStrokeWidth() {
        return mPointStrokeWidth;
    }

    public void setPointStrokeWidth(float strokeWidth) {
        mPointStrokeWidth = strokeWidth;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }
}
