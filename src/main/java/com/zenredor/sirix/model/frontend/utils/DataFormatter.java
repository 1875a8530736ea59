/*
 * Holds the formatters the UI shares: the time-date formatter given at construction, plus amount,
 * profit and rates formatters that are built on first request and reused afterwards.
 */
package com.zenredor.sirix.model.frontend.utils;

import com.zenredor.sirix.common.LocaleUtils;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import veldedor.core.ObjectUtils;

public class DataFormatter {
    private AmountFormatter mAmountFormatter;
    private final TimeDateFormatter mTimeDateFormatter;
    private DecimalFormat mProfitFormatter;
    private InstrumentsProvider mInstrumentsProvider;
    private RatesFormatter mRatesFormatter;

    public DataFormatter(TimeDateFormatter timeDateFormatter) {
        mTimeDateFormatter = ObjectUtils.notNull(timeDateFormatter);
    }

    public void setInstrumentsProvider(InstrumentsProvider instrumentsProvider) {
        mInstrumentsProvider = ObjectUtils.notNull(instrumentsProvider);
    }

    /**
     * The provider is captured when this method first builds the AmountFormatter, so
     * setInstrumentsProvider must be called first; otherwise amounts keep the base "#0" pattern
     * for good, and 12.5 prints as 12.
     */
    public AmountFormatter getAmountFormatter() {
        if (mAmountFormatter == null) {
            final DecimalFormat base = LocaleUtils.newDecimalFormat("#0");
            base.setGroupingUsed(true);
            base.setGroupingSize(3);
            mAmountFormatter = new AmountFormatter(base, mInstrumentsProvider);
        }
        return mAmountFormatter;
    }

    /**
     * Banker's rounding to two places, with null read as zero: 2.345 gives 2.34 and 2.355 gives
     * 2.36.
     */
    public BigDecimal setProfitScale(BigDecimal rawProfit) {
        return InternalUtils.fixNull(rawProfit).setScale(2, RoundingMode.HALF_EVEN);
    }

    public NumberFormat getProfitFormatter() {
        if (mProfitFormatter == null) {
            mProfitFormatter = LocaleUtils.newDecimalFormat("#0.00");
            mProfitFormatter.setGroupingUsed(true);
            mProfitFormatter.setGroupingSize(3);
            // HALF_UP here differs from setProfitScale's HALF_EVEN, so an unscaled 2.345 prints as
            // 2.35.
            mProfitFormatter.setRoundingMode(RoundingMode.HALF_UP);
        }
        return mProfitFormatter;
    }

    public TimeDateFormatter getTimeDateFormatter() {
        return mTimeDateFormatter;
    }

    public RatesFormatter getRatesFormatter() {
        if (mRatesFormatter == null) {
            mRatesFormatter = new RatesFormatter();
        }
        return mRatesFormatter;
    }

    /**
     * Only the time-date formatter is reset; the lazily built formatters stay cached.
     */
    public void clear() {
        mTimeDateFormatter.clear();
    }
}
