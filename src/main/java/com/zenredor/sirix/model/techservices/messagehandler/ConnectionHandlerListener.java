package com.zenredor.sirix.model.techservices.messagehandler;

/**
 * Callbacks that ConnectionHandler forwards to its single, weakly held listener.
 */
public interface ConnectionHandlerListener {
    void onSessionExpired();

    void onReconnectionRequired();

    void onAttemptToNewServer();

    void onConnectivityChanged(boolean connectivityAvailable);
}
