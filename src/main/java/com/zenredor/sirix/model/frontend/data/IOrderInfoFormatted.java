/*
 * Adds text forms of stop loss and take profit, value formatting against a rate, and digit display
 * settings.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;

import java.math.BigDecimal;

public interface IOrderInfoFormatted extends IOrderInfo {

    boolean hasRate();

    String getFormattedValue(final String rate, final BigDecimal value);

    String getStopLossFormatted();

    String getTakeProfitFormatted();

    UpperDigitsSettings getInstrumentUpperDigitsSettings();
}
