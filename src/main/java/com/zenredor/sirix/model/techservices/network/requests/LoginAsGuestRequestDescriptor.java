package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.LoginParser;
import com.zenredor.sirix.model.techservices.network.responses.LoginResponse;

/**
 * Needs no session, so this extends RequestDescriptor directly and sends no sessionID.
 */
public class LoginAsGuestRequestDescriptor extends RequestDescriptor<LoginResponse> {

    public LoginAsGuestRequestDescriptor() {
        super(new LoginParser());
    }

    @Override
    public String getUrl() {
        return "/Authentication/LoginAsGuest";
    }

    @Override
    protected String getPayload() {
        final StringBuilder bodyCotent = new StringBuilder();
        // Same platform type value that LoginRequestDescriptor sends.
        bodyCotent.append("clientPlatformType").append("=").append(5);
        bodyCotent.append("&");
        return bodyCotent.toString();
    }

    @Override
    public boolean isSingleAttempt() {
        return true;
    }
}
