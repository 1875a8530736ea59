package com.zenredor.sirix.callbacks;

/**
 * Simple callback that not returning anything.
 *
 */
public interface EmptyCallback {

    /**
     * Called with no arguments and returns nothing.
     */
    void performAction();
}
