package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

/**
 * This event is for fail created account.
 */
public class FailCreateAccount implements IUiEvent {
    /**
     * Carries no data; the event type alone signals the failure.
     */
    public FailCreateAccount() {

    }
}
