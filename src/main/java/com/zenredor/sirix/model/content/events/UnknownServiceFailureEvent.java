/*
 * Wraps a RequestFailedInfo for a service failure; ContentEventListener hands the wrapped object
 * to the Listener's onUnknownServiceError unchanged.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

/**
 * Event for an unknown service failure.
 */

public class UnknownServiceFailureEvent implements IUiEvent {

    /**
     * Final and set once in the constructor, so the event always reports the same failure info.
     */
    private final RequestFailedInfo mRequestFailedInfo;

    public UnknownServiceFailureEvent(RequestFailedInfo requestFailedInfo) {
        mRequestFailedInfo = requestFailedInfo;
    }

    public RequestFailedInfo getRequestFailedInfo() {
        return mRequestFailedInfo;
    }
}
