/*
 * Describes the guest login request, which sends only the client platform type and is read by
 * LoginParser.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.LoginParser;
import com.zenredor.sirix.model.techservices.network.responses.LoginResponse;
import com.zenredor.sirix.model.utils.Const;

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
        // Starts from an empty builder because this class extends RequestDescriptor directly and
        // has no session id to send.
        final StringBuilder bodyContent = new StringBuilder();
        bodyContent.append("clientPlatformType").append("=").append(Const.PLATFORM_TYPE);
        bodyContent.append("&");
        return bodyContent.toString();
    }

    /**
     * Overrides the base default of false so that this request is marked for a single attempt.
     */
    @Override
    public boolean isSingleAttempt() {
        return true;
    }
}
