/*
 * UI event carrying one flag, networkUp, set once at construction.
 */
package com.zenredor.sirix.model.frontend.uievents;

public class ConnectivityChangedEvent implements IUiEvent {

    public final boolean networkUp;

    public ConnectivityChangedEvent(boolean networkUp) {
        this.networkUp = networkUp;
    }
}
