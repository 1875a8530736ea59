/*
 * InstrumentFormatter that formats money with AppUtils.formatMoney and ignores the instrument
 * name.
 */
package com.zenredor.sirix.utils;

import com.zenredor.sirix.model.frontend.utils.InstrumentFormatter;

import java.math.BigDecimal;

public class MoneyFormatter implements InstrumentFormatter {

    @Override
    public String format(Object value) {
        // The value must be a BigDecimal or null; any other type throws ClassCastException here.
        return AppUtils.formatMoney((BigDecimal) value);
    }

    @Override
    public String format(String instrumentName, Object value) {
        return format(value);
    }
}
