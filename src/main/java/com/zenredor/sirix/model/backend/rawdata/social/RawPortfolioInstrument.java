/*
 * Describes one instrument in a portfolio breakdown: its name, allocation and profit-and-loss
 * percentages, and counts of winning and losing trades. Every field starts null and is set
 * independently with no validation, so counts may be negative or inconsistent with the
 * percentages. equals and hashCode use all five fields, making instances usable as keys or set
 * members as long as they are not changed afterwards. It is Serializable, and each field type it
 * holds is serializable too.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.io.Serializable;
import java.math.BigDecimal;

// -------------------------------------------------------------
// PortfolioInstrument Class
// -------------------------------------------------------------

public class RawPortfolioInstrument implements Serializable {

    /**
     * BigDecimal.equals also compares scale, so an allocation of 10.0 is not equal to one of 10.00
     * here, and such objects end up unequal.
     */
    private BigDecimal mAllocationPercentage;
    private String mInstrumentName;
    private BigDecimal mPLPercentage;
    /**
     * Boxed Integer, so null means the count was never set, which differs from an explicit 0 in
     * equals and in the hash.
     */
    private Integer mWinningCount;
    private Integer mLosingCount;

    // //////////////////////////////////////////////////////////////// SETTERS / GETTERS

    /**
     * @return the mAllocationPercentage
     */
    public BigDecimal getAllocationPercentage() {
        return mAllocationPercentage;
    }

    /**
     * @param allocationPercentage the mAllocationPercentage to set
     */
    public void setAllocationPercentage(BigDecimal allocationPercentage) {
        mAllocationPercentage = allocationPercentage;
    }

    /**
     * @return the mInstrumentName
     */
    public String getInstrumentName() {
        return mInstrumentName;
    }

    /**
     * @param instrumentName the mInstrumentName to set
     */
    public void setInstrumentName(String instrumentName) {
        mInstrumentName = instrumentName;
    }

    /**
     * @return the mLosingCount
     */
    public Integer getLosingCount() {
        return mLosingCount;
    }

    /**
     * @param losingCount the mLosingCount to set
     */
    public void setLosingCount(Integer losingCount) {
        mLosingCount = losingCount;
    }

    /**
     * @return the mPLPercentage
     */
    public BigDecimal getPLPercentage() {
        return mPLPercentage;
    }

    /**
     * @param PLPercentage the mPLPercentage to set
     */
    public void setPLPercentage(BigDecimal PLPercentage) {
        mPLPercentage = PLPercentage;
    }

    /**
     * @return the mWinningCount
     */
    public Integer getWinningCount() {
        return mWinningCount;
    }

    /**
     * @param winningCount the mWinningCount to set
     */
    public void setWinningCount(Integer winningCount) {
        mWinningCount = winningCount;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RawPortfolioInstrument{");
        sb.append("mAllocationPercentage=").append(mAllocationPercentage);
        // Only the instrument name is quoted; a null field is printed as the word null without
        // quotes, e.g. mInstrumentName='null' for an unset name.
        sb.append(", mInstrumentName='").append(mInstrumentName).append('\'');
        sb.append(", mPLPercentage=").append(mPLPercentage);
        sb.append(", mWinningCount=").append(mWinningCount);
        sb.append(", mLosingCount=").append(mLosingCount);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            final RawPortfolioInstrument that = (RawPortfolioInstrument) o;
            // Each step treats two nulls as equal and a null against a value as different; the
            // first mismatch decides, and the result matches what comparing all fields would give.
            if (mInstrumentName != null ? ! mInstrumentName.equals(that.mInstrumentName) : that.mInstrumentName != null) {
                result = false;
            } else if (mAllocationPercentage != null ? ! mAllocationPercentage.equals(that.mAllocationPercentage)
                    : that.mAllocationPercentage != null) {
                result = false;
            } else if (mPLPercentage != null ? ! mPLPercentage.equals(that.mPLPercentage) : that.mPLPercentage != null) {
                result = false;
            } else if (mWinningCount != null ? ! mWinningCount.equals(that.mWinningCount) : that.mWinningCount != null) {
                result = false;
            } else if (mLosingCount != null ? ! mLosingCount.equals(that.mLosingCount) : that.mLosingCount != null) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result;
        // Starts from the name and multiplies by 31 before adding each next field, in the same
        // field order as equals. For example, with only the name "A" set, 65 is multiplied by 31
        // four times to give 60028865; int arithmetic wraps silently on overflow, which is
        // harmless for a hash.
        result = mInstrumentName != null ? mInstrumentName.hashCode() : 0;
        result = 31 * result + (mAllocationPercentage != null ? mAllocationPercentage.hashCode() : 0);
        result = 31 * result + (mPLPercentage != null ? mPLPercentage.hashCode() : 0);
        result = 31 * result + (mWinningCount != null ? mWinningCount.hashCode() : 0);
        result = 31 * result + (mLosingCount != null ? mLosingCount.hashCode() : 0);
        return result;
    }
}
