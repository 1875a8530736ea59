/*
 * Holds one user's account details: identifiers, base currency, leverage, a forced stop-loss flag
 * and an offset from server time; every field is set only by the constructor and only read
 * afterwards.
 */
package com.zenredor.sirix.model.frontend.data;

import java.math.BigDecimal;

public class Account {

    private final String mUserId;
    private final String mOwnerName;
    private final String mBaseCurrencySymbol;
    private final String mBaseCurrencyName;
    private final BigDecimal mLeverage;
    private final long mDiffWithServerTime;
    /**
     * Not final, yet only the constructor assigns it.
     */
    private boolean mIsForceStopLoss;


    /**
     * Callers pass isForceStopLoss before diffWithServerTime, the reverse of the field order; no
     * value is checked for null.
     */
    public Account(String userId,
                   String ownerName,
                   String baseCurrencySymbol,
                   String baseCurrencyName,
                   BigDecimal leverage,
                   boolean isForceStopLoss,
                   long diffWithServerTime) {
        mUserId = userId;
        mOwnerName = ownerName;
        mBaseCurrencySymbol = baseCurrencySymbol;
        mBaseCurrencyName = baseCurrencyName;
        mLeverage = leverage;
        mDiffWithServerTime = diffWithServerTime;
        mIsForceStopLoss = isForceStopLoss;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public String getBaseCurrencySymbol() {
        return mBaseCurrencySymbol;
    }

    public String getBaseCurrencyName() {
        return mBaseCurrencyName;
    }

    public BigDecimal getLeverage() {
        return mLeverage;
    }

    public long getDiffWithServerTime() {
        return mDiffWithServerTime;
    }

    public boolean getIsForceStopLoss() {
        return mIsForceStopLoss;
    }

    @Override
    public String toString() {
        // The forced stop-loss flag is left out of this text.
        return Account.class.getSimpleName() + "{" +
                "mUserId='" + mUserId + '\'' +
                ", mOwnerName='" + mOwnerName + '\'' +
                ", mBaseCurrencySymbol='" + mBaseCurrencySymbol + '\'' +
                ", mBaseCurrencyName='" + mBaseCurrencyName + '\'' +
                ", mLeverage=" + mLeverage +
                ", mDiffWithServerTime=" + mDiffWithServerTime +
                '}';
    }
}
