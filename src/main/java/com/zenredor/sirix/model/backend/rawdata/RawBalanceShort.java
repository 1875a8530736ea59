/*
 * Value pair of account balance and used margin, both BigDecimal, with null-safe equals and
 * hashCode so two instances compare by content.
 */
package com.zenredor.sirix.model.backend.rawdata;

import java.math.BigDecimal;

public class RawBalanceShort {
    private BigDecimal mBalanceAccountCurrency;
    private BigDecimal mUsedMarginAccountCurrency;


    /**
     * Leaves both amounts null; equals treats two null fields as matching, and hashCode hashes a
     * null field as 0.
     */
    public RawBalanceShort() {

    }


    public RawBalanceShort(BigDecimal balanceAccountCurrency, BigDecimal usedMarginAccountCurrency) {
        mBalanceAccountCurrency = balanceAccountCurrency;
        mUsedMarginAccountCurrency = usedMarginAccountCurrency;
    }


    public BigDecimal getBalanceAccountCurrency() {
        return mBalanceAccountCurrency;
    }

    public BigDecimal getUsedMarginAccountCurrency() {
        return mUsedMarginAccountCurrency;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, not getClass, so a subclass instance can equal a RawBalanceShort; a
        // null o fails the check and returns false.
        if (!(o instanceof RawBalanceShort)) return false;

        RawBalanceShort that = (RawBalanceShort) o;

        // BigDecimal.equals also compares scale, so a balance of 1.0 and one of 1.00 are not equal
        // here.
        if (mBalanceAccountCurrency != null ? !mBalanceAccountCurrency.equals(that.mBalanceAccountCurrency) : that.mBalanceAccountCurrency != null)
            return false;
        return !(mUsedMarginAccountCurrency != null ? !mUsedMarginAccountCurrency.equals(that.mUsedMarginAccountCurrency) : that.mUsedMarginAccountCurrency != null);

    }


    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; with both fields null
        // the result is 31*0+0 = 0.
        int result = mBalanceAccountCurrency != null ? mBalanceAccountCurrency.hashCode() : 0;
        result = 31 * result + (mUsedMarginAccountCurrency != null ? mUsedMarginAccountCurrency.hashCode() : 0);
        return result;
    }
}
