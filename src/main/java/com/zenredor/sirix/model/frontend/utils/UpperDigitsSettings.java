/*
 * Immutable triple of start index, count and from-end flag; RatesFormatter shares four instances
 * chosen by instrument precision.
 */
package com.zenredor.sirix.model.frontend.utils;

import java.io.Serializable;

public final class UpperDigitsSettings implements Serializable {
    public final int startIndex;
    public final int count;
    public final boolean fromEnd;

    UpperDigitsSettings(int startIndex, int count, boolean fromEnd) {
        this.startIndex = startIndex;
        this.count = count;
        this.fromEnd = fromEnd;
    }
}
