/*
 * Builds the request that fetches the current user's data for a session, posting to the
 * GetUserDataBySessionID path and handing the reply to UserDetailResponseParser.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.UserDetailResponseParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserDataBySessionIdResponse;

/**
 * Descriptor for the request that retrieves the user data by session id.
 */
public class UserDetailsDescriptor extends SessionRequestDescriptor<GetUserDataBySessionIdResponse> {

    private String mWebServerAddress;

    public UserDetailsDescriptor(String sessionId, String webServerAddress) {
        super(new UserDetailResponseParser(), sessionId);
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/userdata/GetUserDataBySessionID";
    }

    @Override
    protected String getPayload() {
        // Starts from the session part and appends the key with no '&' in front, so the inherited
        // text must end with a separator. The result ends in '&', e.g. ...webServerAddress=w&.
        String payload = super.getPayload();
        payload += "webServerAddress=" + mWebServerAddress;
        payload += "&";

        return payload;
    }

}
