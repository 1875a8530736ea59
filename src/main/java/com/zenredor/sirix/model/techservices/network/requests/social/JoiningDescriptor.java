/*
 * Joins the community under a chosen nickname and avatar for the current session. The payload is
 * the session base payload followed by the nickname, avatar and web server address, and the reply
 * is parsed into a JoiningResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.JoiningParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.JoiningResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Joins the community with the given nickname and avatar
 */
public class JoiningDescriptor extends SessionRequestDescriptor<JoiningResponse> {

    private String mNickname;
    private String mAvatar;
    private String mWebServerAddress;

    public JoiningDescriptor(String nickname, String avatar, String sessionID, String webServerAddress) {
        super(new JoiningParser(), sessionID);
        mNickname = nickname;
        mAvatar = avatar;
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Registration/Join";
    }

    @Override
    protected String getPayload() {
        String payload = super.getPayload();
        // The nickname and avatar are URL-encoded, so for example "A B" becomes A+B. Null values
        // are sent as the text null.
        payload += "nickname=" + encode(mNickname) + "&";
        payload += "avatar=" + encode(mAvatar) + "&";
        // The address goes in unencoded and without its own &; the closing & is added on return.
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
