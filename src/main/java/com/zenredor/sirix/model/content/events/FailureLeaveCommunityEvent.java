/*
 * Reports a failed attempt to leave a community; ContentEventListener passes the error code string
 * to onFailLeaveCommunity.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class FailureLeaveCommunityEvent implements IUiEvent {

    private String mErrorCode;

    public FailureLeaveCommunityEvent(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
