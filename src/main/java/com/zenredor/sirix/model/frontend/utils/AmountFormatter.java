/*
 * Formats trading amounts with as many decimals as the instrument's trading amount step has. The
 * instrument-aware format looks the instrument up, renders its step with the wide-precision
 * formatter, counts the decimals in that text and, if there are any, formats with a cached
 * DecimalFormat that has exactly that many fraction digits. In every other case it uses the base
 * NumberFormat given to the constructor.
 */
package com.zenredor.sirix.model.frontend.utils;

import android.util.SparseArray;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LocaleUtils;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import veldedor.core.ObjectUtils;

public class AmountFormatter implements InstrumentFormatter {

    private final NumberFormat mBase;

    /**
     * Formatters keyed by decimal count, built on first use in getDecimalFormatter; entries are
     * only ever added, never removed.
     */
    private final SparseArray<DecimalFormat> mDecimalFormatters;

    private final NumberFormat mMaxDecimalCountFormatter;

    private final InstrumentsProvider mInstrumentsProvider;

    public AmountFormatter(NumberFormat base, InstrumentsProvider instrumentsProvider) {
        mInstrumentsProvider = instrumentsProvider;
        mBase = ObjectUtils.notNull(base);
        mDecimalFormatters = new SparseArray<>();
        // Used only to render the step as text with all of its decimals (up to the 340 that
        // DecimalFormat allows for a double), so counting its digits sees every one.
        mMaxDecimalCountFormatter = LocaleUtils.newDecimalFormat("#0.##");
        mMaxDecimalCountFormatter.setMaximumFractionDigits(340);
    }

    @Override
    public String format(Object object) {
        return mBase.format(object);
    }

    @Override
    public String format(String instrumentName, Object object) {
        final String result;
        // A null provider or an unknown instrument falls back to the base formatter, which
        // DataFormatter builds with no fraction digits.
        if (mInstrumentsProvider == null) {
            result = format(object);
        } else {
            final Instrument instrument = mInstrumentsProvider.getInstrument(instrumentName);
            if (instrument == null) {
                result = format(object);
            } else {
                final int decimalCountForTradingAmount = CommonUtils.decimalDigitsCount(
                        mMaxDecimalCountFormatter.format(instrument.getTradingAmountStep()));
                if (decimalCountForTradingAmount <= 0) {
                    result = format(object);
                } else {
                    result = getDecimalFormatter(decimalCountForTradingAmount).format(object);
                }
            }
        }
        return result;
    }

    protected DecimalFormat getDecimalFormatter(int decimalCountForTradingAmount) {
        if (mDecimalFormatters.get(decimalCountForTradingAmount) == null) {
            // A count of 3 gives the pattern "#0.000": exactly three fraction digits with grouping
            // by three, so 1234.5 prints as 1,234.500 where the comma is the grouping separator.
            final String formattedString = "#0." + InternalUtils.pad(decimalCountForTradingAmount , '0');
            final DecimalFormat decimalFormat = LocaleUtils.newDecimalFormat(formattedString);
            decimalFormat.setGroupingUsed(true);
            decimalFormat.setGroupingSize(3);
            mDecimalFormatters.put(decimalCountForTradingAmount, decimalFormat);
        }
        return mDecimalFormatters.get(decimalCountForTradingAmount);
    }
}
