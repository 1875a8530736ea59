/*
 * Holds a fixed snapshot of account balance figures: open position count, open P/L, balance,
 * equity, margin, free margin, margin level and credit. The full constructor records, for each
 * amount, whether the caller passed null. It stores InternalUtils.fixNull's result in place of
 * each null and keeps non-null values as given. The isXxxDefault methods expose those flags, so
 * callers can tell a substituted figure from a supplied one. No setters exist, so values change
 * only through construction.
 */
package com.zenredor.sirix.model.backend.domain;

import com.zenredor.sirix.model.frontend.utils.InternalUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class BalanceInfo implements Serializable {
    private int mOpenPositions;
    private BigDecimal mOpenPL;
    private boolean mIsOpenPLNull;
    private BigDecimal mBalance;
    private boolean mIsBalanceNull;
    private BigDecimal mEquity;
    private boolean mIsEquityNull;
    private BigDecimal mMargin;
    private boolean mIsMarginNull;
    private BigDecimal mFreeMargin;
    private boolean mIsFreeMarginNull;
    private BigDecimal mCredit;
    private boolean mIsCreditNull;
    private BigDecimal mMarginLevel;
    private boolean mIsMarginLevelNull;

    /**
     * Leaves every amount null and every flag false, so isXxxDefault reports false here even
     * though the getters return null.
     */
    public BalanceInfo() {}

    public BalanceInfo(int openPositions, BigDecimal openPL, BigDecimal balance, BigDecimal equity, BigDecimal margin, BigDecimal freeMargin, BigDecimal marginLevel, BigDecimal credit) {
        // The flags are computed first because each assignment below branches on them.
        mIsOpenPLNull = isNull(openPL);
        mIsBalanceNull = isNull(balance);
        mIsEquityNull = isNull(equity);
        mIsMarginNull = isNull(margin);
        mIsFreeMarginNull = isNull(freeMargin);
        mIsMarginLevelNull = isNull(marginLevel);
        mIsCreditNull = isNull(credit);

        mOpenPositions = openPositions;
        // Only null arguments go through fixNull; non-null values are stored as the same instance
        // passed in.
        mOpenPL = mIsOpenPLNull ? InternalUtils.fixNull(openPL) : openPL;
        mBalance = mIsBalanceNull ? InternalUtils.fixNull(balance) : balance;
        mEquity = mIsEquityNull ? InternalUtils.fixNull(equity) : equity;
        mMargin = mIsMarginNull ? InternalUtils.fixNull(margin) : margin;
        mFreeMargin = mIsFreeMarginNull ? InternalUtils.fixNull(freeMargin) : freeMargin;
        mMarginLevel = mIsMarginLevelNull ? InternalUtils.fixNull(marginLevel) : marginLevel;
        mCredit = mIsCreditNull ? InternalUtils.fixNull(credit) : credit;
    }

    private boolean isNull(BigDecimal decimal) {
        return decimal == null;
    }

    public int getOpenPositions() {
        return mOpenPositions;
    }

    public BigDecimal getOpenPL() {
        return mOpenPL;
    }

    public BigDecimal getBalance() {
        return mBalance;
    }

    public BigDecimal getEquity() {
        return mEquity;
    }

    public BigDecimal getMargin() {
        return mMargin;
    }

    public BigDecimal getFreeMargin() {
        return mFreeMargin;
    }

    public BigDecimal getCredit() {
        return mCredit;
    }

    public BigDecimal getMarginLevel() {
        return mMarginLevel;
    }

    /**
     * "Default" means the constructor received null for that amount and stored fixNull's
     * substitute.
     */
    public boolean isOpenPLDefault() {
        return mIsOpenPLNull;
    }

    public boolean isBalanceDefault() {
        return mIsBalanceNull;
    }

    public boolean isEquityDefault() {
        return mIsEquityNull;
    }

    public boolean isMarginDefault() {
        return mIsMarginNull;
    }

    public boolean isFreeMarginDefault() {
        return mIsFreeMarginNull;
    }

    public boolean isCreditDefault() {
        return mIsCreditNull;
    }

    public boolean isMarginLevelDefault() {
        return mIsMarginLevelNull;
    }

    /**
     * Lists the class name, the position count and six amounts; margin level and the null flags
     * are not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getName());
        sb.append("{mOpenPositions=").append(mOpenPositions);
        sb.append(", mOpenPL=").append(mOpenPL);
        sb.append(", mBalance=").append(mBalance);
        sb.append(", mEquity=").append(mEquity);
        sb.append(", mMargin=").append(mMargin);
        sb.append(", mFreeMargin=").append(mFreeMargin);
        sb.append(", mCredit=").append(mCredit);
        sb.append('}');
        return sb.toString();
    }
}
