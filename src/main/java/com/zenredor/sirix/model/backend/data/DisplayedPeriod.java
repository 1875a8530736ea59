/*
 * Time ranges for display: seven days, fourteen days, one month, all time.
 */
package com.zenredor.sirix.model.backend.data;

public enum DisplayedPeriod {
    DAYS_7, DAYS_14, MONTH_1, ALL_TIME
}
