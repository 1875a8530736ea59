/*
 * Stores candles as five parallel primitive lists (time, low, high, open, close) and mirrors each
 * candle into the parent series as one point. That point has x equal to the candle's 1-based item
 * number and y equal to the midpoint of low and high. Range lookup and indexOf therefore work on
 * item numbers, not times. The plain x/y mutators and annotations throw, so changes go only
 * through add, set, remove and clear, which keep the lists and parent points equal in length.
 */
package org.achartengine.model;

import bak.pcj.list.DoubleArrayList;
import bak.pcj.list.LongArrayList;

/**
 * A series for the candle chart data array.
 */
public class CandleStickSeries extends XYSeriesImpl {

    private final LongArrayList mTime;
    private final DoubleArrayList mLow;
    private final DoubleArrayList mHigh;
    private final DoubleArrayList mOpen;
    private final DoubleArrayList mClose;

    public CandleStickSeries() {
        // A null title and scale number 0.
        super(null);
        mTime = new LongArrayList();
        mLow = new DoubleArrayList();
        mHigh = new DoubleArrayList();
        mOpen = new DoubleArrayList();
        mClose = new DoubleArrayList();
    }
    
    public void add(long time, double low, double high, double open, double close) {
        mTime.add(time);
        mLow.add(low);
        mHigh.add(high);
        mOpen.add(open);
        mClose.add(close);
        // The size after appending is the 1-based item number: the first candle gets x=1, and low
        // 10 with high 14 gives y=12.
        addXY(mTime.size(), (low+high)/2);
        
        // Both low and high widen the Y range, so it spans full wicks, not only midpoints.
        updateRange(mTime.size(), low);
        updateRange(mTime.size(), high);
        
        super.notifyDataSetChanged();        
    }
    
    public void set(int index, double low, double high, double open, double close) {
        mLow.set(index, low);
        mHigh.set(index, high);
        mOpen.set(index, open);
        mClose.set(index, close);
        super.setY(index, (low+high)/2);
        
        updateRange(mTime.size(), low);
        updateRange(mTime.size(), high);
        
        super.notifyDataSetChanged();        
    }
    
    @Override
    public int[] getRangeIndicies(double min, double max, boolean borders, int[] buffer) {
        final int[] result = prepareResultArray(buffer, 2, -1);    
        // Since x equals the item number, bounds convert directly to indices. With min 2.7, max
        // 5.2, borders on and 10 items, this gives begin 1 and end 6, clamped to 0 and the count.
        result[0] = Math.max(0, ((borders) ? -1 : 0) + (int)min);
        result[1] = Math.min((int)max + ((borders) ? 1 : 0), getItemCount());    
        return result;
    }
    
    @Override
    public int indexOf(double x) {
        // the "x" must be treated as a 1-based index
        final int index = (int)Math.round(x);
        // Rounds to the nearest item number: 3.4 gives index 2, 0.4 gives -1, and past the end
        // gives the inverted count.
        return (index<1) ? -1 : (index>getItemCount()) ? ~getItemCount() : index-1;
    }

    @Override
    public void add(double x, double y) {
        // Candles enter only through the five-value add, keeping all lists aligned.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void addAnnotation(String text, double x, double y) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        mTime.clear();
        mLow.clear();
        mHigh.clear();
        mOpen.clear();
        mClose.clear();        
        super.clear();
    }
    
    @Override
    public void remove(int index) {
        mTime.removeElementAt(index);
        mLow.removeElementAt(index);
        mHigh.removeElementAt(index);
        mOpen.removeElementAt(index);
        mClose.removeElementAt(index);
        super.remove(index);
        // The candles after it move down one item number, so their x stays equal to it.
        for (int i = index; i < getItemCount(); i++) {
            // Uses the parent's setX because this class's setX throws.
            super.setX(i, i + 1);
        }
    }

    @Override
    public void setX(int index, double value) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void setY(int index, double value) {
        throw new UnsupportedOperationException();
    }
        
    public long getTime(int index) {
        return mTime.get(index);
    }

    public double getLow(int index) {
        return mLow.get(index);
    }

    public double getHigh(int index) {
        return mHigh.get(index);
    }

    public double getOpen(int index) {
        return mOpen.get(index);
    }

    public double getClose(int index) {
        return mClose.get(index);
    }

    @Override
    public int getYValuesCount() {
        // Values come in the order low, high, open, close, so callers size the array to at least
        // four.
        return 4;
    }

    @Override
    public void getYValues(int index, double[] values) {
        values[0] = getLow(index);
        values[1] = getHigh(index);
        values[2] = getOpen(index);
        values[3] = getClose(index);
    }
    
}
