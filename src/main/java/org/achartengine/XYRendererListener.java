/*
 * Receives each new axis bound together with the scale number it applies to.
 */
package org.achartengine;

public interface XYRendererListener {

    void onYAxisMaxChanged(double maxY, int scaleNumber);

    void onYAxisMinChanged(double minY, int scaleNumber);

    void onXAxisMaxChanged(double maxX, int scaleNumber);

    void onXAxisMinChanged(double minX, int scaleNumber);

}
