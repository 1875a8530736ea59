/*
 * Holds one price bar's high, low, open, close and volume as doubles, plus its start Calendar. It
 * is ordered by start time, so a list of bars sorts chronologically.
 */
package com.zenredor.sirix.model.backend.rawdata;

import java.util.Calendar;

public class RawChartBar implements Comparable<RawChartBar> {
    private double mHigh;
    private double mLow;
    private double mOpen;
    private double mClose;
    private double mVolume;
    private Calendar mStartTime;


    public double getHigh() {
        return mHigh;
    }

    public double getLow() {
        return mLow;
    }

    public double getOpen() {
        return mOpen;
    }

    public double getClose() {
        return mClose;
    }

    public double getVolume() {
        return mVolume;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }


    /**
     * Delegates to Calendar.compareTo, which compares the instants in milliseconds. A null start
     * time on either side throws NullPointerException.
     */
    @Override
    public int compareTo(RawChartBar another) {
        return mStartTime.compareTo(another.getStartTime());
    }
}
