package org.achartengine.model;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.util.DoubleDynamicArray;

/**
 * XY series class.
 * 
 */
public class XYSeriesImpl implements XYSeries {
    /** The series points X and Y. */
    private final DoubleDynamicArray mXY;
    /**
     * Start beyond any real value so the first point sets both bounds; an empty series keeps min
     * above max.
     */
    private double mMinX = Double.MAX_VALUE;
    private double mMaxX = -Double.MAX_VALUE;
    private double mMinY = Double.MAX_VALUE;
    private double mMaxY = -Double.MAX_VALUE;
    /** The series points annotations. */
    private List<String> mAnnotations;
    /** The series points X and Y. (Used for the annotations) */
    private final DoubleDynamicArray mStringXY;
    /** The series title. */
    private String mTitle;
    /** The data set observable. */
    private final DataSetObservable mDataSetObservable;
    /** The series scale number identifier. */
    private final int mScaleNumber;

    /**
     * Builds a new XY series.
     *
     * @param aTitle the series title
     * @param aScaleNumber the series scale number identifier
     */
    public XYSeriesImpl(String aTitle, int aScaleNumber) {
        mXY = new DoubleDynamicArray(2);
        mAnnotations = new ArrayList<String>();
        mStringXY = new DoubleDynamicArray(2);
        mDataSetObservable = new DataSetObservable();
        mTitle = aTitle;
        mScaleNumber = aScaleNumber;
        // The point list is still empty here, so this only resets the bounds.
        initRange();
    }

    /**
     * Builds a new XY series.
     * 
     * @param aTitle the series title
     */
    public XYSeriesImpl(String aTitle) {
        this(aTitle, 0);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public int getScaleNumber() {
        return mScaleNumber;
    }

    private void initRange() {
        mMinX = Double.MAX_VALUE;
        mMaxX = -Double.MAX_VALUE;
        mMinY = Double.MAX_VALUE;
        mMaxY = -Double.MAX_VALUE;
        final int length = getItemCount();
        for (int k = 0; k < length; k++) {
            final double x = getX(k);
            final double y = getY(k);
            updateRange(x, y);
        }
    }

    /**
     * The bounds only widen; shrinking needs a full rescan through initRange.
     */
    protected void updateRange(double x, double y) {
        mMinX = Math.min(mMinX, x);
        mMaxX = Math.max(mMaxX, x);
        mMinY = Math.min(mMinY, y);
        mMaxY = Math.max(mMaxY, y);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the series title.
     * 
     * @param aTitle the series title
     */
    public void setTitle(String aTitle) {
        mTitle = aTitle;
        notifyDataSetChanged();
    }

    /**
     * Adds a new value to the series.
     * 
     * @param x the value x
     * @param y the value y
     */
    public void add(double x, double y) {
        addXY(x, y);
        updateRange(x, y);
        notifyDataSetChanged();
    }

    protected boolean addXY(double x, double y) {
        return mXY.add(x,y);
    }

    /**
     * Replaces the value at the specified index of the series.
     * 
     * @param index index of the value to replace
     * @param x the value x
     * @param y the value y
     */
    public void add(int index, double x, double y) {
        // Replaces the point at index; the bounds are widened with the new values but the old ones
        // are not removed from them.
        mXY.set(index, x, y);
        updateRange(x, y);
        notifyDataSetChanged();
    }
    
    protected double getPadding(double range) {
        return Math.ulp(range);
    }

    /**
     * Removes the specified value from the series.
     * 
     * @param index the index of the point to remove
     */
    public void remove(int index) {
        final double[] xy = mXY.remove(index);
        // A rescan is needed only when the removed point lay on a bound; otherwise the bounds are
        // still exact. No observers are notified here.
        if (xy[0] == mMinX || xy[0] == mMaxX || xy[1] == mMinY || xy[1] == mMaxY) {
            initRange();
        }
    }

    /**
     * Removes all existing series and annotations values.
     */
    public void clear() {
        clearAnnotations();
        clearSeriesValues();
        notifyDataSetChanged();
    }
    
    /**
     * Sets the x value at the specified index.
     * 
     * @param index index of the element
     * @param value the new x value
     */
    public void setX(int index, double value) {
        // The bounds are not updated for the new value.
        mXY.set(index, 0, value);
        notifyDataSetChanged();
    }

    /**
     * Sets the y value at the specified index.
     * 
     * @param index index of the element
     * @param value the new y value
     */
    public void setY(int index, double value) {
        mXY.set(index, 1, value);
        notifyDataSetChanged();
    }

    @Override
    public int getYValuesCount() {
        return 1;
    }

    @Override
    public void getYValues(int index, double[] values) {
        values[0] = getY(index);
    }

    /**
     * Removes all the series existing points.
     */
    public void clearSeriesValues() {
        mXY.clear();        
        initRange();
        notifyDataSetChanged();
    }

    /**
     * Removes all the series annotations.
     */
    public void clearAnnotations() {
        mAnnotations.clear();
        mStringXY.clear();        
        notifyDataSetChanged();
    }

    /**
     * Returns the X and Y values map.
     * 
     * @return the points X and Y
     */
    public DoubleDynamicArray getXYMap() {
        return mXY;
    }

    public double getX(int index) {
        return mXY.get(index, 0);
    }

    public double getY(int index) {
        return mXY.get(index, 1);
    }

    /**
     * Adds a new annotation point to the series.
     * 
     * @param text the annotation text
     * @param x the value x
     * @param y the value y
     */
    public void addAnnotation(String text, double x, double y) {
        mAnnotations.add(text);
        mStringXY.add(x, y);
        notifyDataSetChanged();
    }

    /**
     * Removes an annotation point from the series.
     * 
     * @param index the index of the annotation to be removed
     */
    public void removeAnnotation(int index) {
        mAnnotations.remove(index);
        mStringXY.remove(index);
        notifyDataSetChanged();
    }

    public double getAnnotationX(int index) {
        return mStringXY.get(index, 0);
    }

    public double getAnnotationY(int index) {
        return mStringXY.get(index, 1);
    }

    /**
     * Returns a specific annotation.
     * 
     * @param index the annotation zero based index
     * @return the annotations
     */
    public String getAnnotationAt(int index) {
        return mAnnotations.get(index);
    }

    @Override
    public int indexOf(double x) {
        return mXY.binarySearch(0, x);
    }

    @Override
    public int[] getRangeIndicies(double min, double max, boolean borders, int[] buffer) {
        final int[] result = prepareResultArray(buffer, 2, -1);
        // binarySearch requires the x values to be sorted ascending; a miss gives the complement
        // of the insertion point.
        int begin = mXY.binarySearch(0, min);
        if (begin < 0) {
            begin = ~begin;
        }
        int end = mXY.binarySearch(0, max);
        if (end < 0) {
            end = ~end;
        }
        // With borders one extra point on each side is taken so lines reach the edge of the
        // visible range.
        if (borders) {
            begin = Math.max(begin - 1, 0);
            end = Math.min(end + 1, mXY.size());
        }
        // If the range is empty the buffer keeps the fill value -1 in both slots.
        if (begin <= end) {
            result[0] = begin;
            result[1] = end;
        }
        return result;
    }
    
    static protected int[] prepareResultArray(int[] buffer, int size, int fill) {
        // A passed buffer is reused and overwritten; it must hold at least size elements.
        final int[] result = (buffer!=null) ? buffer : new int[size];
        Arrays.fill(result, fill);
        return result;
    }

    @Override
    public int getItemCount() {
        return mXY.size();
    }

    @Override
    public double getMinX() {
        return mMinX;
    }

    @Override
    public double getMinY() {
        return mMinY;
    }

    @Override
    public double getMaxX() {
        return mMaxX;
    }

    @Override
    public double getMaxY() {
        return mMaxY;
    }

    public int getAnnotationCount() {
        return mAnnotations.size();
    }

}
