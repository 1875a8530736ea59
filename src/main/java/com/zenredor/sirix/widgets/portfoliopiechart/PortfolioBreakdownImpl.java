/*
 * Holds one instrument's name and its allocation and P&L percentages as the strings received, and
 * derives the numbers the chart needs from them on each call. The allocation becomes a slice angle
 * and decides whether the slice is drawn. Both percentages are shown rounded to two decimals, and
 * the unrounded P&L stays available. The class is Parcelable: writeToParcel and the Parcel
 * constructor write and read the three strings in the same order.
 */
package com.zenredor.sirix.widgets.portfoliopiechart;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One pie slice built from an instrument's allocation and P&L percentages as given by the server,
 * e.g. "25.5" for a quarter of the portfolio. The slice angle is its share of 360 degrees.
 */
public class PortfolioBreakdownImpl implements PortfolioBreakdown {

    private static final float FULL_ANGLE = 360f;
    private static final float HUNDRED_PERCENT = 100f;

    private final String mInstrumentName;
    private final String mAllocationPercentage;
    private final String mPLPercentage;

    public PortfolioBreakdownImpl(String instrumentName, String allocationPercentage, String plPercentage) {
        mInstrumentName = instrumentName;
        mAllocationPercentage = allocationPercentage;
        mPLPercentage = plPercentage;
    }

    protected PortfolioBreakdownImpl(Parcel in) {
        // Reads in the order writeToParcel writes; changing one order without the other swaps the
        // fields.
        mInstrumentName = in.readString();
        mAllocationPercentage = in.readString();
        mPLPercentage = in.readString();
    }

    @Override
    public String getInstrumentName() {
        return mInstrumentName;
    }

    /**
     * 0 for a missing or unreadable allocation.
     */
    @Override
    public float getAngle() {
        BigDecimal allocation = parse(mAllocationPercentage);
        // Example: allocation "25" gives 25 × 360 / 100 = 90 degrees. A negative value gives a
        // negative angle, which isDrawable rejects.
        return allocation != null ? allocation.floatValue() * FULL_ANGLE / HUNDRED_PERCENT : 0f;
    }

    /**
     * The P&L percentage rounded to two decimals, e.g. "3.14159" gives "3.14"; an unreadable value
     * is returned as given.
     */
    @Override
    public String getPLPercentage() {
        return round(mPLPercentage);
    }

    @Override
    public String getAllocationPercentage() {
        return round(mAllocationPercentage);
    }

    /**
     * Only slices with a positive angle take space in the pie.
     */
    @Override
    public boolean isDrawable() {
        return getAngle() > 0f;
    }

    @Override
    public String getOriginalPLPercentage() {
        return mPLPercentage;
    }

    private static BigDecimal parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed before parsing, so " 12.5 " reads as 12.5; a
            // non-numeric string gives null.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String round(String value) {
        BigDecimal number = parse(value);
        // HALF_UP rounds a trailing 5 away from zero: "2.345" gives "2.35" and "-2.345" gives
        // "-2.35". "7" becomes "7.00". toPlainString writes "1E+3" as "1000.00" instead of in
        // exponent form.
        return number != null ? number.setScale(2, RoundingMode.HALF_UP).toPlainString() : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInstrumentName);
        dest.writeString(mAllocationPercentage);
        dest.writeString(mPLPercentage);
    }

    public static final Parcelable.Creator<PortfolioBreakdownImpl> CREATOR = new Parcelable.Creator<PortfolioBreakdownImpl>() {
        @Override
        public PortfolioBreakdownImpl createFromParcel(Parcel in) {
            return new PortfolioBreakdownImpl(in);
        }

        @Override
        public PortfolioBreakdownImpl[] newArray(int size) {
            return new PortfolioBreakdownImpl[size];
        }
    };
}
