/*
 * Value record of an instrument name with a high and a low as BigDecimal. It is compared and
 * hashed by all three fields, and a null counts as matching another null.
 */
package com.zenredor.sirix.model.backend.rawdata;

import java.math.BigDecimal;

public class RawDailyInstrument {
    private String mInstrumentName;
    private BigDecimal mHigh;
    private BigDecimal mLow;


    /**
     * Leaves all three fields null; such instances equal one another, and each hashes to 0 (0,
     * then 31*0+0 twice).
     */
    public RawDailyInstrument() {

    }


    public RawDailyInstrument(String instrumentName, BigDecimal high, BigDecimal low) {
        mInstrumentName = instrumentName;
        mHigh = high;
        mLow = low;
    }


    public String getInstrumentName() {
        return mInstrumentName;
    }

    public BigDecimal getHigh() {
        return mHigh;
    }

    public BigDecimal getLow() {
        return mLow;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so subclasses can match; a null o fails the check and returns false.
        if (!(o instanceof RawDailyInstrument)) return false;

        RawDailyInstrument that = (RawDailyInstrument) o;

        // High is checked before name; the order affects only speed, not the result. Scale counts,
        // so a high of 1.5 differs from 1.50.
        if (mHigh != null ? !mHigh.equals(that.mHigh) : that.mHigh != null) return false;
        if (mInstrumentName != null ? !mInstrumentName.equals(that.mInstrumentName) : that.mInstrumentName != null)
            return false;
        return !(mLow != null ? !mLow.equals(that.mLow) : that.mLow != null);

    }


    @Override
    public int hashCode() {
        // Mixes name, then high, then low, the same fields equals checks, so equal objects always
        // get equal hashes.
        int result = mInstrumentName != null ? mInstrumentName.hashCode() : 0;
        result = 31 * result + (mHigh != null ? mHigh.hashCode() : 0);
        result = 31 * result + (mLow != null ? mLow.hashCode() : 0);
        return result;
    }
}
