/*
 * Pairs an account-currency balance with the used margin, each with a flag saying whether it is a
 * placeholder rather than a reported value.
 */
package com.zenredor.sirix.model.frontend.data;

import java.math.BigDecimal;

public class BalanceShort {

    private final BigDecimal mBalanceAccountCurrency;
    private final BigDecimal mUsedMarginAccountCurrency;
    /**
     * Both flags start true and only the two-argument constructor clears them.
     */
    private boolean mIsBalanceAccountCurrencyDefault = true;
    private boolean mUsedMarginAccountCurrencyDefault = true;

    public BalanceShort(BigDecimal balanceAccountCurrency,
                        BigDecimal usedMarginAccountCurrency) {
        mBalanceAccountCurrency = balanceAccountCurrency;
        mUsedMarginAccountCurrency = usedMarginAccountCurrency;
        mIsBalanceAccountCurrencyDefault = false;
        mUsedMarginAccountCurrencyDefault = false;
    }

    /**
     * Gives zero for both amounts with both flags still true, so callers can tell this zero from a
     * reported one.
     */
    public BalanceShort() {
        mBalanceAccountCurrency = BigDecimal.ZERO;
        mUsedMarginAccountCurrency = BigDecimal.ZERO;
    }

    public BigDecimal getBalanceAccountCurrency() {
        return mBalanceAccountCurrency;
    }

    public BigDecimal getUsedMarginAccountCurrency() {
        return mUsedMarginAccountCurrency;
    }

    public boolean isUsedMarginAccountCurrencyDefault() {
        return mUsedMarginAccountCurrencyDefault;
    }

    public boolean isBalanceAccountCurrencyDefault() {
        return mIsBalanceAccountCurrencyDefault;
    }
}
