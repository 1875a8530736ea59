/*
 * Carries a body message and a hint message for the case where copying would exceed a diversity
 * limit; ContentEventListener forwards both strings to onCopyDiversityExceeded.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class CopyDiversityExceededEvent implements IUiEvent {

    private String mBodyMessage;

    private String mHintMessage;

    public CopyDiversityExceededEvent(String bodyMessage, String hintMessage) {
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
