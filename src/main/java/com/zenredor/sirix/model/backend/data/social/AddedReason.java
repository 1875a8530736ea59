/*
 * Maps each added reason to a fixed integer code; getByValue scans every constant and returns null
 * when no code matches.
 */
package com.zenredor.sirix.model.backend.data.social;

public enum AddedReason {

    COPIERS(0),
    ONE_YEAR_PL(1),
    SIX_MONTHS_PL(2),
    ONE_MONTH_PL(3);

    public int value;

    AddedReason(int value) {
        this.value = value;
    }

    public static AddedReason getByValue(int value) {
        for (AddedReason e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }

}
