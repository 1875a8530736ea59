/*
 * Formats a BigDecimal amount of money into a display string.
 */
package com.zenredor.sirix.view;

import java.math.BigDecimal;

public interface MoneyFormatter {
    public String formatMoney(BigDecimal money);
}
