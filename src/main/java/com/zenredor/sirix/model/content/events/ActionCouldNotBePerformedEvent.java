/*
 * Carries a body message and a hint message describing an action that failed; ContentEventListener
 * passes both strings unchanged to its Listener's onActionCouldNotBePerformed.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class ActionCouldNotBePerformedEvent implements IUiEvent {

    private String mBodyMessage;

    private String mHintMessage;

    public ActionCouldNotBePerformedEvent(String bodyMessage, String hintMessage) {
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
