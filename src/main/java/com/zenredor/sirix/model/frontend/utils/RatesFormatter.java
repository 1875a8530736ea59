/*
 * Builds and caches a number formatter per instrument, indexed by the instrument object and by its
 * name, and formats rates with a named instrument's formatter or a five-decimal default.
 * addInstruments must run before any lookup can succeed; until then every named format call falls
 * back to the default. It also maps an instrument's decimal precision to one of four shared
 * UpperDigitsSettings entries.
 */
package com.zenredor.sirix.model.frontend.utils;

import com.zenredor.sirix.common.LocaleUtils;
import com.zenredor.sirix.model.backend.rawdata.RawInstrument;

import java.text.NumberFormat;
import java.util.Map;

import veldedor.collections.Prototypes;
import veldedor.core.ObjectUtils;

public class RatesFormatter implements InstrumentFormatter {

    /**
     * Shared by all instances and returned by index from getInstrumentUpperDigitsSettings, so
     * reordering entries changes which precisions get which settings.
     */
    private final static UpperDigitsSettings[] sUpperDigitsSettings = ObjectUtils.asArrayOf(
            new UpperDigitsSettings(0, 0, true),
            new UpperDigitsSettings(0, 1, true),
            new UpperDigitsSettings(0, 2, true),
            new UpperDigitsSettings(1, 2, true)
    );

    private final Map<RawInstrument, NumberFormat> mFormatters = Prototypes.newHashMap();
    private final Map<String, RawInstrument> mInstruments = Prototypes.newHashMap();
    /**
     * At least one integer digit and exactly five fraction digits, so 1.2 formats as 1.20000, with
     * the decimal separator LocaleUtils gives.
     */
    private final NumberFormat mDefaultNumberFormatter = LocaleUtils.newDecimalFormat("#0.00000");

    private final NumberFormat mIntegerNumberFormatter;

    RatesFormatter() {
        mIntegerNumberFormatter = LocaleUtils.newDecimalFormat("#0");
    }

    public NumberFormat getIntegerNumberFormatter() {
        return mIntegerNumberFormatter;
    }

    public void addInstruments(Iterable<RawInstrument> instrumentInfos) {
        addToFormatterMap(instrumentInfos);
    }

    private void addToFormatterMap(Iterable<RawInstrument> instrumentInfos) {
        for (RawInstrument instrumentInfo : instrumentInfos) {
            String formattedString = "#0." + InternalUtils.pad(
                    instrumentInfo.getDecimalPrecision(), '0');

            mFormatters.put(instrumentInfo,
                    LocaleUtils.newDecimalFormat(formattedString));

            // The name map is keyed by exact name, so a later instrument with an identical name
            // replaces the earlier one for settings lookups.
            mInstruments.put(instrumentInfo.getName(), instrumentInfo);
        }
    }

    @Override
    public String format(Object objectToFormat) {
        // Unlike the two-argument overload, there is no null check and no instrument precision
        // applies here.
        return mDefaultNumberFormatter.format(objectToFormat);
    }

    @Override
    public String format(String instrumentInfoName, Object objectToFormat) {
        if (objectToFormat == null) {
            return null;
        }

        NumberFormat formatter = getFormatterByInstrumentName(instrumentInfoName);

        if (formatter == null) {
            formatter = mDefaultNumberFormatter;
        }

        return formatter.format(objectToFormat);
    }

    /**
     * Linear case-insensitive scan of the formatter keys. A null name or no match returns null,
     * which callers replace with the default. "abc" therefore finds an instrument named "ABC",
     * whereas getInstrumentUpperDigitsSettings matches names exactly.
     */
    public NumberFormat getFormatterByInstrumentName(String instrumentName) {
        NumberFormat formatter = null;

        if (instrumentName != null) {
            for (RawInstrument instrumentInfo : mFormatters.keySet()) {
                if (instrumentName.equalsIgnoreCase(instrumentInfo.getName())) {
                    formatter = mFormatters.get(instrumentInfo);
                    break;
                }
            }
        }

        return formatter;
    }

    public NumberFormat getFormatterByInstrumentNameWithDef(String instrumentName) {
        NumberFormat numberFormat = getFormatterByInstrumentName(instrumentName);

        if (numberFormat == null) {
            numberFormat = mDefaultNumberFormatter;
        }

        return numberFormat;
    }

    /**
     * A null or unknown name gets entry 0. Precision 1 gets entry 1, precisions 2 and 4 both get
     * entry 2, and every other precision, including 0 and 3, gets entry 3.
     */
    public UpperDigitsSettings getInstrumentUpperDigitsSettings(String instrumentName) {
        if (instrumentName == null) {
            return sUpperDigitsSettings[0];
        }

        RawInstrument instrument = mInstruments.get(instrumentName);

        if (instrument == null) {
            return sUpperDigitsSettings[0];
        }

        switch (instrument.getDecimalPrecision()) {
            case 1:
                return sUpperDigitsSettings[1];
            case 2:
                return sUpperDigitsSettings[2];
            case 4:
                return sUpperDigitsSettings[2];
            default:
                return sUpperDigitsSettings[3];
        }
    }
}
