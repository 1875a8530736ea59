// Stand-in for BarChart of the modified achartengine charting library (org.achartengine.chart), written
// from the app's callers and from CandleStickBarChart, which builds on it.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import bak.pcj.list.FloatList;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A chart that draws its points as bars. The series of a dataset share each x slot, one over the
 * other.
 */
public abstract class BarChart extends XYChart {

    /** How the bars of several series are placed. */
    public enum Type {
        /**
         * Only DEFAULT exists here, unlike the public achartengine, whose Type also offers
         * STACKED.
         */
        DEFAULT
    }

    private Type mType = Type.DEFAULT;

    protected BarChart() {
    }

    protected BarChart(Type type) {
        mType = type;
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        mType = type;
    }

    /**
     * The share of the distance between neighbouring x positions that half a bar takes; 0.5 makes
     * bars touch.
     */
    protected float getCoeficient() {
        return 0.5f;
    }

    /**
     * Half the width of a bar: the mean screen distance between neighbouring x positions (one x unit
     * when there is a single position) times {@link #getCoeficient()}, less half the bar spacing.
     *
     * @param points the screen points, {@link #getYPointsPerX()} pairs for every x
     * @param length how many of the floats are used
     * @param seriesNr the number of series in the dataset
     */
    protected float getHalfDiffX(FloatList points, int length, int seriesNr) {
        int floatsPerX = getYPointsPerX() * 2;
        int xCount = length / floatsPerX;
        float step;
        if (xCount > 1) {
            step = (points.get((xCount - 1) * floatsPerX) - points.get(0)) / (xCount - 1);
        } else {
            step = getXPixelsPerUnit();
        }
        float half = step * getCoeficient() - (float) mRenderer.getBarSpacing() / 2;
        return Math.max(0, half);
    }

    /**
     * Draws a bar halfDiffX to each side of the middle of xMin and xMax, from yMin to yMax.
     */
    protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, float halfDiffX,
                           int seriesNr, int seriesIndex, Paint paint) {
        // seriesNr and seriesIndex are ignored, so every series draws its bar at the same x,
        // unlike the public achartengine's DEFAULT type, which gives each series its own part of
        // the slot.
        float x = (xMin + xMax) / 2;
        canvas.drawRect(x - halfDiffX, Math.min(yMin, yMax), x + halfDiffX, Math.max(yMin, yMax), paint);
    }

    /**
     * Draws a line from (xMin, yMin) to (xMax, yMax) in the slot of the series.
     */
    protected void drawLine(Canvas canvas, float xMin, float yMin, float xMax, float yMax, int seriesNr,
                            int seriesIndex, Paint paint) {
        canvas.drawLine(xMin, yMin, xMax, yMax, paint);
    }
}
