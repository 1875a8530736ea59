/*
 * Data-free message shared as one instance; the private constructor leaves INSTANCE as the only
 * object.
 */
package com.zenredor.sirix.model.backend.messages;

public final class ClearAllDataMessage implements IMessage {
    public static final ClearAllDataMessage INSTANCE = new ClearAllDataMessage();

    private ClearAllDataMessage() {
    }
}
