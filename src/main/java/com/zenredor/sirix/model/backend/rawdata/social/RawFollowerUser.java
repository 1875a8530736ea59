/*
 * Holds a follower's copy-trading figures on top of the fields inherited from RawSocialUser. Each
 * of the six values is stored and returned as given through a plain setter and getter with no
 * checks, so any of them is null until set. The class defines no equals or hashCode of its own,
 * and its toString lists the six local fields before embedding the superclass's string.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;

public class RawFollowerUser extends RawSocialUser {

    private BigDecimal mAmount;
    private BigDecimal mCumulativePnl;
    private BigDecimal mWinRatio;
    private BigDecimal mAvgCopySlippage;
    private BigDecimal mCopyPL;
    /**
     * Boxed Integer rather than int, so an unset copy type reads as null instead of 0; unboxing it
     * into an int while unset throws NullPointerException.
     */
    private Integer mCopyType;

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(final BigDecimal amount) {
        mAmount = amount;
    }

    public BigDecimal getAvgCopySlippage() {
        return mAvgCopySlippage;
    }

    public void setAvgCopySlippage(final BigDecimal avgCopySlippage) {
        mAvgCopySlippage = avgCopySlippage;
    }

    public BigDecimal getCopyPL() {
        return mCopyPL;
    }

    public void setCopyPL(final BigDecimal copyPL) {
        mCopyPL = copyPL;
    }

    public Integer getCopyType() {
        return mCopyType;
    }

    public void setCopyType(final Integer copyType) {
        mCopyType = copyType;
    }

    public BigDecimal getCumulativePnl() {
        return mCumulativePnl;
    }

    public void setCumulativePnl(final BigDecimal cumulativePnl) {
        mCumulativePnl = cumulativePnl;
    }

    public BigDecimal getWinRatio() {
        return mWinRatio;
    }

    public void setWinRatio(final BigDecimal winRatio) {
        mWinRatio = winRatio;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RawFollowerUser{");
        sb.append("mAmount=").append(mAmount);
        sb.append(", mCumulativePnl=").append(mCumulativePnl);
        sb.append(", mWinRatio=").append(mWinRatio);
        sb.append(", mAvgCopySlippage=").append(mAvgCopySlippage);
        sb.append(", mCopyPL=").append(mCopyPL);
        sb.append(", mCopyType=").append(mCopyType);
        // The superclass string is appended right after the mCopyType value with no comma or
        // space, and only then is the closing brace added, so it appears nested inside this
        // object's braces.
        sb.append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
