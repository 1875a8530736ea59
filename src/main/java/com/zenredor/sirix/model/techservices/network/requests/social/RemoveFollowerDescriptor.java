/*
 * Stops following a master trader, identified by nickname, for the current session. The payload
 * starts with the encoded master nickname, followed by the session base payload and the web server
 * address, and the reply is parsed into a RemoveFollowerResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.RemoveFollowerParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.RemoveFollowerResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Removes a master from the following list
 */
public class RemoveFollowerDescriptor extends SessionRequestDescriptor<RemoveFollowerResponse> {

    private final String mMasterNickName;
    private final String mWebServerAddress;

    public RemoveFollowerDescriptor(String masterNickName, String sessionID, String webServerAddress) {
        super(new RemoveFollowerParser(), sessionID);
        mMasterNickName = masterNickName;
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Following/RemoveFollower";
    }

    @Override
    protected String getPayload() {
        // The key is masterNickname with a lowercase n, while the value is URL-encoded, and a null
        // name is sent as the text null.
        String payload = "masterNickname=" + encode(mMasterNickName);
        // This & joins the nickname to the base payload. The address then follows directly, so it
        // stays separate only if the base payload ends with &.
        payload += "&" + super.getPayload();
        payload += "webServerAddress=" + mWebServerAddress;
        return payload + "&";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
