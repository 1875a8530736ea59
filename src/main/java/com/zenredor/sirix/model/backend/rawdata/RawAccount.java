/*
 * Read-only holder for account details: user id, owner name, base currency symbol and name,
 * leverage as BigDecimal, and a force-stop-loss flag. The class declares no constructor or
 * setters; its getters only return the stored fields.
 */
package com.zenredor.sirix.model.backend.rawdata;

import java.math.BigDecimal;

public class RawAccount {
    private String mUserId;
    private String mOwnerName;
    private String mBaseCurrencySymbol;
    private String mBaseCurrencyName;

    private BigDecimal mLeverage;
    private boolean mForceStopLoss;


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


    /**
     * Returns the stored flag unchanged; the get prefix is used here instead of the usual is
     * prefix.
     */
    public boolean getIsForceStopLoss() {
        return mForceStopLoss;
    }
}
