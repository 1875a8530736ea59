/*
 * Message carrying a single networkUp flag, set once in the constructor and read through the final
 * field.
 */
package com.zenredor.sirix.model.backend.messages;

public class ConnectivityChangedMessage implements IMessage {
    public final boolean networkUp;


    public ConnectivityChangedMessage(boolean networkUp) {
        this.networkUp = networkUp;
    }
}
