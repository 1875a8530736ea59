// Stand-in for the XYSeries interface of the modified achartengine charting library (org.achartengine.model),
// written from the app's callers and from XYSeriesImpl/CandleStickSeries, which implement it.
package org.achartengine.model;

import android.database.DataSetObserver;

/**
 * The points of one chart series. A point has one x value and {@link #getYValuesCount()} y values.
 */
public interface XYSeries {

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    /** Adds a point with a single y value. */
    void add(double x, double y);

    int getItemCount();

    double getX(int index);

    double getY(int index);

    /** How many y values each point has. */
    int getYValuesCount();

    /** Copies the y values of the point at index into values. */
    void getYValues(int index, double[] values);

    /** The index of x, or the complement of its insertion point when there is no such x. */
    int indexOf(double x);

    /**
     * The indexes [begin, end) of the points whose x lies in [min, max]; with borders one more point
     * on each side. Both are -1 when there is no such point.
     */
    int[] getRangeIndicies(double min, double max, boolean borders, int[] buffer);

    double getMinX();

    double getMaxX();

    double getMinY();

    double getMaxY();
}
