// Stand-in for ZoomListener of the modified achartengine charting library (org.achartengine.tools),
// written from the app's callers.
package org.achartengine.tools;

/**
 * Hears the zooms a chart view applies.
 */
public interface ZoomListener {

    void zoomApplied(ZoomEvent e);

    void zoomReset();
}
