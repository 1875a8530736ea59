/*
 * Lists five time spans, declared from shortest to longest.
 */
package com.zenredor.sirix.model.backend.data.social;

public enum TimeFrame {
    ONE_WEEK, ONE_MONTH, THREE_MONTHS, SIX_MONTHS, ONE_YEAR
}
