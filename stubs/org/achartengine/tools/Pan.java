// Stand-in for Pan of the modified achartengine charting library (org.achartengine.tools), written from
// the app's callers.
package org.achartengine.tools;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Moves the shown range of a chart by a distance on the screen, within the renderer's pan limits.
 */
public class Pan {

    private final XYChart mChart;
    private final List<PanListener> mListeners = new ArrayList<PanListener>();

    public Pan(XYChart chart) {
        mChart = chart;
    }

    public void addPanListener(PanListener listener) {
        mListeners.add(listener);
    }

    /**
     * Moves the chart as a finger moving from (oldX, oldY) to (newX, newY) on the screen drags it: on
     * the axes whose pan is enabled, the shown range shifts by the values between the two points.
     */
    public void apply(float oldX, float oldY, float newX, float newY) {
        // This stub moves and reports only scale 0, while achartengine's Pan repeats the shift for
        // every scale the renderer has.
        XYMultipleSeriesRenderer renderer = mChart.getRenderer();
        double[] range = mChart.getVisibleRange();
        double[] from = mChart.toRealPoint(oldX, oldY);
        double[] to = mChart.toRealPoint(newX, newY);
        double[] limits = renderer.getPanLimits();
        if (renderer.isPanXEnabled()) {
            double[] x = shift(range[0], range[1], from[0] - to[0], limits, 0);
            renderer.setXAxisMin(x[0]);
            renderer.setXAxisMax(x[1]);
            for (PanListener listener : mListeners) {
                listener.onXRangeChanged(x[0], x[1], 0);
            }
        }
        if (renderer.isPanYEnabled()) {
            double[] y = shift(range[2], range[3], from[1] - to[1], limits, 2);
            renderer.setYAxisMin(y[0]);
            renderer.setYAxisMax(y[1]);
            for (PanListener listener : mListeners) {
                listener.onYRangeChanged(y[0], y[1], 0);
            }
        }
        for (PanListener listener : mListeners) {
            listener.panApplied();
        }
    }

    /**
     * [min, max] moved by delta and kept, span unchanged, inside limits[at], limits[at + 1]; limits
     * with both bounds 0, or no limits, don't hold.
     */
    private static double[] shift(double min, double max, double delta, double[] limits, int at) {
        double newMin = min + delta;
        double newMax = max + delta;
        if (limits != null && (limits[at] != 0 || limits[at + 1] != 0)) {
            if (max - min >= limits[at + 1] - limits[at]) {
                // the whole span between the limits is already shown
                return new double[] { min, max };
            }
            if (newMin < limits[at]) {
                newMax += limits[at] - newMin;
                newMin = limits[at];
            } else if (newMax > limits[at + 1]) {
                newMin -= newMax - limits[at + 1];
                newMax = limits[at + 1];
            }
        }
        return new double[] { newMin, newMax };
    }
}
