/*
 * Two card modes, INFO and COPY, each with an explicit integer value.
 */
package com.zenredor.sirix.social.cardview;

public enum ViewType {
    INFO(0),
    COPY(1);

    public int value;

    ViewType(int value) {
        this.value = value;
    }
}
