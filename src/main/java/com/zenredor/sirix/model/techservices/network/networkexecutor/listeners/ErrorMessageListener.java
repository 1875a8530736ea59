package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

/**
 * When the is a error with the parsed response, this info is notified  here.
 */
public interface ErrorMessageListener {

    /**
     * Called when the there is an error with the parsed response
     *
     * @param message {@link String} the server reason message.
     */
    void onErrorMessage(String message);

}
