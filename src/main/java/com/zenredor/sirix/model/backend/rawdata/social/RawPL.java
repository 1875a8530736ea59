package com.zenredor.sirix.model.backend.rawdata.social;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 *******************************************************************************
 * An object to graph profit and loss.
 *******************************************************************************
 */
public class RawPL implements Serializable {

    /**
     * The date of the profit or loss position.
     */
    private Calendar mDate;

    /**
     * Last day or last daily profits.
     */
    private BigDecimal mNormalizedPL;

    /**
     * Profit or loss cumulative.
     */
    private BigDecimal mCumulativePL;

    /**
     * Holds the running total. In the RawPlAndStats daily list each point has one, alongside the
     * normalized value of that day.
     */
    public void setCumulativePL(BigDecimal value) {
        mCumulativePL = value;
    }

    public BigDecimal getCumulativePL() {
        return mCumulativePL;
    }

    // /////////////////////////////////////////////////////////////// GETTER
    /**
     * @return The date of the profit or loss position
     */
    public Calendar getDate() {
        // Returns the Calendar object itself. Calendar is mutable, so changing it changes this
        // point.
        return mDate;
    }

    /**
     * @param date The date of the profit or loss position
     */
    public void setDate(final Calendar date) {
        mDate = date;
    }

    /**
     * @return Last day or last daily profits.
     */
    public BigDecimal getNormalizedPL() {
        return mNormalizedPL;
    }

    /**
     * @param normalizedPL Last day or last daily profits
     */
    public void setNormalizedPL(final BigDecimal normalizedPL) {
        this.mNormalizedPL = normalizedPL;
    }

    /**
     * The printed text leaves out mCumulativePL. Two points can print the same text and still not
     * be equal.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RawPL{");
        sb.append("mDate=").append(mDate);
        sb.append(", mNormalizedPL=").append(mNormalizedPL);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Three fields are compared: date, normalized value and cumulative value. BigDecimal compares
     * scale too, so 2.0 differs from 2.00.
     */
    @Override
    public boolean equals(final Object o) {

        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            final RawPL rawPL = (RawPL) o;
            if (mDate != null ? ! mDate.equals(rawPL.mDate) : rawPL.mDate != null) {
                result = false;
            } else if (mNormalizedPL != null ? ! mNormalizedPL.equals(rawPL.mNormalizedPL) : rawPL.mNormalizedPL != null) {
                result = false;
            } else if (mCumulativePL != null ? ! mCumulativePL.equals(rawPL.mCumulativePL) : rawPL.mCumulativePL != null) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses the same three fields as equals, so equal points hash alike.
     */
    @Override
    public int hashCode() {
        int result;
        result = mDate != null ? mDate.hashCode() : 0;
        result = 31 * result + (mNormalizedPL != null ? mNormalizedPL.hashCode() : 0);
        // For example, hashes 1, 2 and 3 combine to (31 * 1 + 2) * 31 + 3 = 1026.
        result = 31 * result + (mCumulativePL != null ? mCumulativePL.hashCode() : 0);
        return result;
    }
}
