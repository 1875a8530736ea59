/*
 * Three-way direction enum; fromCompareResult uses only the sign, so 5 gives CHANGES_UP, 0
 * CHANGES_NONE and -2 CHANGES_DOWN.
 */
package com.zenredor.sirix.model.backend.domain;

public enum Changes {
    CHANGES_DOWN, CHANGES_NONE, CHANGES_UP;

    public static Changes fromCompareResult(int compareResult){
        return compareResult > 0 ? Changes.CHANGES_UP : (compareResult == 0 ? Changes.CHANGES_NONE : Changes.CHANGES_DOWN);
    }
}
