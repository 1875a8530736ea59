// Stand-in for PanListener of the modified achartengine charting library (org.achartengine.tools),
// written from the app's callers.
package org.achartengine.tools;

/**
 * Hears the pans a chart view applies.
 */
public interface PanListener {

    /** A pan has been applied and the chart repainted. */
    void panApplied();

    /** The X range of the scale has changed by a pan. */
    void onXRangeChanged(double min, double max, int scaleNumber);

    /** The Y range of the scale has changed by a pan. */
    void onYRangeChanged(double min, double max, int scaleNumber);
}
