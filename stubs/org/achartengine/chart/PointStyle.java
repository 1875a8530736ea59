// Stand-in for PointStyle of the modified achartengine charting library (org.achartengine.chart),
// written from the app's callers.
package org.achartengine.chart;

/**
 * The mark a scatter chart puts on each point.
 */
public enum PointStyle {
    /**
     * achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
