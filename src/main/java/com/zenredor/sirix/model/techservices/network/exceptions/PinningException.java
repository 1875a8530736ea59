/*
 * Checked exception with no fields of its own; one constructor keeps a cause.
 */
package com.zenredor.sirix.model.techservices.network.exceptions;

public class PinningException extends Exception {
    public PinningException() {
        super();
    }

    public PinningException(Throwable t) {
        super(t);
    }
}
