/*
 * Sets the avatar for the current session's user. The payload is the encoded avatar name under
 * avatarURL, then the session base payload, then the web server address, and the reply is parsed
 * into an UpdateAvatarResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.UpdateAvatarParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.UpdateAvatarResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Updates the avatar associated with the current session ID
 */
public class UpdateAvatarDescriptor extends SessionRequestDescriptor<UpdateAvatarResponse> {

    private String mAvatarName;
    private String mWebServerAddress;

    public UpdateAvatarDescriptor(String avatarName, String sessionID, String webServerAddress) {
        super(new UpdateAvatarParser(), sessionID);
        mAvatarName = avatarName;
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Registration/UpdateAvatarURL";
    }

    @Override
    protected String getPayload() {
        StringBuilder payloadBuilder = new StringBuilder();
        // The avatar name is sent under the key avatarURL and is URL-encoded, so a value such as
        // a/b:c arrives as a%2Fb%3Ac.
        payloadBuilder
                .append("avatarURL=")
                .append(encode(mAvatarName))
                .append("&");
        payloadBuilder.append(super.getPayload());
        // The address is appended unencoded after the base payload, so the two stay apart only if
        // that payload ends with &.
        payloadBuilder
                .append("webServerAddress=")
                .append(mWebServerAddress)
                .append("&");
        return payloadBuilder.toString();
    }

    /**
     * A null argument becomes "null". The UTF-8 catch converts a checked exception that the
     * standard runtime does not raise for this charset.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
