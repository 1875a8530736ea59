/*
 * UI event carrying the Throwable behind a connection problem to subscribers of the UI event bus.
 */
package com.zenredor.sirix.model.techservices.network;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class ConnectionProblemsEvent implements IUiEvent {
    public final Throwable exception;

    public ConnectionProblemsEvent(Throwable exception) {
        this.exception = exception;
    }
}
