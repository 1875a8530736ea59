/*
 * Holds one trader's performance figures as a mutable value object, with nine nullable fields that
 * are each read and written only through their own getter and setter, with no checks or
 * conversions. equals and hashCode use the same nine fields and treat null as a value of its own.
 * Two instances filled with the same figures therefore match in hash-based collections, and
 * toString prints every field for logging.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;

/**
 * Raw data for traders measurements.
 */
public class RawUserMeasures {

    /**
     * Every figure except the copy-slippage rank is a BigDecimal, so each value keeps the exact
     * digits and scale it was set with, and equals below depends on that scale.
     */
    private BigDecimal mAverageCopySlippage;
    private BigDecimal mCumulativePnl;
    private BigDecimal mWinRatio;
    private BigDecimal mMaxSingleTradeProfit;
    private BigDecimal mMaxSingleTradeLoss;
    private BigDecimal mAvgDailyReturn;
    private BigDecimal mAvgMonthlyReturn;
    private BigDecimal mMaxDrawDown;
    /**
     * This is the only integer field, and like the others it stays null until it is set, since no
     * getter turns null into zero.
     */
    private Integer mCopySlippageRank;

    public BigDecimal getAverageCopySlippage() {
        return mAverageCopySlippage;
    }

    /**
     * Each setter stores the given reference as is, so passing null clears a figure, and no setter
     * enforces a range or a sign.
     */
    public void setAverageCopySlippage(BigDecimal averageCopySlippage) {
        this.mAverageCopySlippage = averageCopySlippage;
    }

    public BigDecimal getAvgDailyReturn() {
        return mAvgDailyReturn;
    }

    public void setAvgDailyReturn(BigDecimal avgDailyReturn) {
        this.mAvgDailyReturn = avgDailyReturn;
    }

    public BigDecimal getAvgMonthlyReturn() {
        return mAvgMonthlyReturn;
    }

    public void setAvgMonthlyReturn(BigDecimal avgMonthlyReturn) {
        this.mAvgMonthlyReturn = avgMonthlyReturn;
    }

    public Integer getCopySlippageRank() {
        return mCopySlippageRank;
    }

    public void setCopySlippageRank(Integer copySlippageRank) {
        this.mCopySlippageRank = copySlippageRank;
    }

    public BigDecimal getCumulativePnl() {
        return mCumulativePnl;
    }

    public void setCumulativePnl(BigDecimal cumulativePnl) {
        this.mCumulativePnl = cumulativePnl;
    }

    public BigDecimal getMaxDrawDown() {
        return mMaxDrawDown;
    }

    public void setMaxDrawDown(BigDecimal maxDrawDown) {
        this.mMaxDrawDown = maxDrawDown;
    }

    public BigDecimal getMaxSingleTradeLoss() {
        return mMaxSingleTradeLoss;
    }

    public void setMaxSingleTradeLoss(BigDecimal maxSingleTradeLoss) {
        this.mMaxSingleTradeLoss = maxSingleTradeLoss;
    }

    public BigDecimal getMaxSingleTradeProfit() {
        return mMaxSingleTradeProfit;
    }

    public void setMaxSingleTradeProfit(BigDecimal maxSingleTradeProfit) {
        this.mMaxSingleTradeProfit = maxSingleTradeProfit;
    }

    public BigDecimal getWinRatio() {
        return mWinRatio;
    }

    public void setWinRatio(BigDecimal winRatio) {
        this.mWinRatio = winRatio;
    }

    @Override
    public String toString() {
        // Fields are appended in declaration order, and a null field shows up as the text null
        // through StringBuffer's append of Object.
        final StringBuffer sb = new StringBuffer("RawUserMeasures{");
        sb.append("mAverageCopySlippage=").append(mAverageCopySlippage);
        sb.append(", mCumulativePnl=").append(mCumulativePnl);
        sb.append(", mWinRatio=").append(mWinRatio);
        sb.append(", mMaxSingleTradeProfit=").append(mMaxSingleTradeProfit);
        sb.append(", mMaxSingleTradeLoss=").append(mMaxSingleTradeLoss);
        sb.append(", mAvgDailyReturn=").append(mAvgDailyReturn);
        sb.append(", mAvgMonthlyReturn=").append(mAvgMonthlyReturn);
        sb.append(", mMaxDrawDown=").append(mMaxDrawDown);
        sb.append(", mCopySlippageRank=").append(mCopySlippageRank);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // RawUserMeasures, even when it holds the same figures.
        if (o == null || getClass() != o.getClass()) return false;

        RawUserMeasures that = (RawUserMeasures) o;

        // Each field test is null-aware: two nulls match, and one null against a value fails.
        // BigDecimal.equals also compares scale, so a win ratio of 1.0 on one side and 1.00 on the
        // other makes the two measures unequal even though the numbers are the same.
        if (mCumulativePnl != null ? !mCumulativePnl.equals(that.mCumulativePnl) : that.mCumulativePnl != null)
            return false;
        if (mWinRatio != null ? !mWinRatio.equals(that.mWinRatio) : that.mWinRatio != null) return false;
        if (mMaxSingleTradeProfit != null ? !mMaxSingleTradeProfit.equals(that.mMaxSingleTradeProfit) : that.mMaxSingleTradeProfit != null)
            return false;
        if (mMaxSingleTradeLoss != null ? !mMaxSingleTradeLoss.equals(that.mMaxSingleTradeLoss) : that.mMaxSingleTradeLoss != null)
            return false;
        if (mAvgDailyReturn != null ? !mAvgDailyReturn.equals(that.mAvgDailyReturn) : that.mAvgDailyReturn != null)
            return false;
        if (mAvgMonthlyReturn != null ? !mAvgMonthlyReturn.equals(that.mAvgMonthlyReturn) : that.mAvgMonthlyReturn != null)
            return false;
        if (mMaxDrawDown != null ? !mMaxDrawDown.equals(that.mMaxDrawDown) : that.mMaxDrawDown != null) return false;
        if (mAverageCopySlippage != null ? !mAverageCopySlippage.equals(that.mAverageCopySlippage) : that.mAverageCopySlippage != null)
            return false;
        // The last field's test is returned directly, so the result is true only when every
        // earlier check passed and both ranks are null or equal.
        return !(mCopySlippageRank != null ? !mCopySlippageRank.equals(that.mCopySlippageRank) : that.mCopySlippageRank != null);

    }

    @Override
    public int hashCode() {
        // The hash starts from the first field that equals checks, with null contributing 0, then
        // folds in each next field as 31 * result + hash. With every field null the result is 0.
        // Changing any field after the object is stored in a hash-based collection changes this
        // value, so the object can no longer be found there.
        int result = mCumulativePnl != null ? mCumulativePnl.hashCode() : 0;
        result = 31 * result + (mWinRatio != null ? mWinRatio.hashCode() : 0);
        result = 31 * result + (mMaxSingleTradeProfit != null ? mMaxSingleTradeProfit.hashCode() : 0);
        result = 31 * result + (mMaxSingleTradeLoss != null ? mMaxSingleTradeLoss.hashCode() : 0);
        result = 31 * result + (mAvgDailyReturn != null ? mAvgDailyReturn.hashCode() : 0);
        result = 31 * result + (mAvgMonthlyReturn != null ? mAvgMonthlyReturn.hashCode() : 0);
        result = 31 * result + (mMaxDrawDown != null ? mMaxDrawDown.hashCode() : 0);
        result = 31 * result + (mAverageCopySlippage != null ? mAverageCopySlippage.hashCode() : 0);
        result = 31 * result + (mCopySlippageRank != null ? mCopySlippageRank.hashCode() : 0);
        return result;
    }
}
