/*
 * Carries a body message and a hint message announcing that copying was suspended;
 * ContentEventListener hands both strings unchanged to onCopySuspended.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class CopySuspendedEvent implements IUiEvent {

    private String mBodyMessage;

    private String mHintMessage;

    public CopySuspendedEvent(String bodyMessage, String hintMessage) {
        mBodyMessage = bodyMessage;
        mHintMessage = hintMessage;
    }

    public String getBodyMessage() {
        return mBodyMessage;
    }

    public String getHintMessage() {
        return mHintMessage;
    }
}
