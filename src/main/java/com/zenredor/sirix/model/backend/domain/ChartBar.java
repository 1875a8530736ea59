/*
 * Represents one chart candle with open, high, low, close, volume, a start time and a ChartPeriod
 * whose interval sets the end time. Bars sort by start time. isExpiredTillTimeLocal asks whether
 * the bar's end, shifted by a caller-supplied offset, falls before a timestamp. For Parcelable,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. The
 * formatted close and the Changes value are not parcelled, so a restored bar has both null.
 */
package com.zenredor.sirix.model.backend.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenredor.sirix.chart.ChartItem;
import com.zenredor.sirix.model.backend.data.ChartPeriod;

import java.util.Calendar;

public class ChartBar implements Comparable<ChartBar>, Parcelable, ChartItem {
    private Calendar mStartTime;
    private ChartPeriod mPeriod;
    private double mLow;
    private double mHigh;
    private double mOpen;
    private double mClose;
    private String mCloseFormatted;
    private double mVolume;
    private Changes mChanges;

    public ChartBar() {
        mChanges = Changes.CHANGES_NONE;
    }

    /**
     * Builds a flat bar with all four prices equal to barrier. The start time and period stay
     * null, so they must be set before calling getTime, getEndTime or compareTo.
     */
    public ChartBar(double barrier) {
        this();
        mLow = barrier;
        mHigh = barrier;
        mOpen = barrier;
        mClose = barrier;
    }

    @Override
    public double getHigh() {
        return mHigh;
    }

    public void setHigh(double high) {
        mHigh = high;
    }

    /**
     * Requires mStartTime to be set.
     */
    @Override
    public long getTime() {
        return mStartTime.getTimeInMillis();
    }

    @Override
    public double getLow() {
        return mLow;
    }

    public void setLow(double low) {
        mLow = low;
    }

    @Override
    public double getOpen() {
        return mOpen;
    }

    public void setOpen(double open) {
        mOpen = open;
    }

    @Override
    public double getClose() {
        return mClose;
    }

    public void setClose(double close) {
        mClose = close;
    }

    public void setCloseFormatted(String closeFormatted){
        mCloseFormatted = closeFormatted;
    }

    public String getCloseFormatted(){
        return mCloseFormatted;
    }

    public double getVolume() {
        return mVolume;
    }

    public void setVolume(double volume) {
        mVolume = volume;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public ChartPeriod getPeriod() {
        return mPeriod;
    }

    public void setPeriod(ChartPeriod period) {
        mPeriod = period;
    }

    public Changes getChanges() {
        return mChanges;
    }

    public void setChanges(Changes changes) {
        mChanges = changes;
    }

    /**
     * A bar missing its period or start time counts as expired. Example: start 1000 ms, interval
     * 60000 and diff 500 give an end of 61500. A timestamp of 62000 returns true, while 61500
     * returns false because the test is strict.
     */
    public boolean isExpiredTillTimeLocal(long timestamp, long diff) {
        if (mPeriod == null || mStartTime == null) return true;
        return getEndTimeLocal(diff) < timestamp;
    }

    /**
     * Adds the caller's offset to getEndTime(), so it has the same preconditions.
     */
    public long getEndTimeLocal(long diff) {
        return getEndTime() + diff;
    }

    /**
     * End equals start millis plus the period interval, which is added as milliseconds. Both start
     * time and period must be non-null.
     */
    public long getEndTime() {
        return mStartTime.getTimeInMillis() + mPeriod.getTimeInterval();
    }

    /**
     * Orders by the Calendar instant; both start times must be non-null.
     */
    @Override
    public int compareTo(ChartBar another) {
        return mStartTime.compareTo(another.getStartTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.mHigh);
        dest.writeDouble(this.mLow);
        dest.writeDouble(this.mOpen);
        dest.writeDouble(this.mClose);
        dest.writeDouble(this.mVolume);
        dest.writeSerializable(this.mStartTime);
        // Stores the period by enum name, so mPeriod must be non-null. That name must still exist
        // in ChartPeriod when read back.
        dest.writeString(this.mPeriod.name());
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. this() is not called, so
     * mChanges stays null.
     */
    protected ChartBar(Parcel in) {
        this.mHigh = in.readDouble();
        this.mLow = in.readDouble();
        this.mOpen = in.readDouble();
        this.mClose = in.readDouble();
        this.mVolume = in.readDouble();
        this.mStartTime = (Calendar) in.readSerializable();
        this.mPeriod = ChartPeriod.valueOf(in.readString());
    }

    public static final Parcelable.Creator<ChartBar> CREATOR = new Parcelable.Creator<ChartBar>() {
        @Override
        public ChartBar createFromParcel(Parcel source) {
            return new ChartBar(source);
        }

        @Override
        public ChartBar[] newArray(int size) {
            return new ChartBar[size];
        }
    };
}
