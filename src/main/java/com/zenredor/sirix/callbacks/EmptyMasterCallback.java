package com.zenredor.sirix.callbacks;

/**
 * Simple callback that takes one argument and not returning anything.
 *
 */
public interface EmptyMasterCallback {

    /**
     * Receives the request ID and returns nothing.
     */
    void performAction(String requestId);

}
