/*
 * Requests the social profile page for a nickname from the social server. It adds the nickname and
 * two fixed list caps to the shared social payload, and the reply is parsed into a
 * GetUserProfilePageResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.GetUserProfilePageParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserProfilePageResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Obtains the social profile page of the user with the given nickname
 */
public class GetUserProfilePageDescriptor extends SocialRequestDescriptor<GetUserProfilePageResponse> {

    private final String mNickname;

    public GetUserProfilePageDescriptor(String sessionID, String socialServerAddress, String nickname) {
        super(new GetUserProfilePageParser(), sessionID, socialServerAddress);
        mNickname = nickname;
    }

    @Override
    public String getUrl() {
        return "/UserProfile/GetUserProfilePage";
    }

    @Override
    protected String getPayload() {
        // The nickname is URL-encoded, while the two caps are literal 10s. Their parameter names
        // are sent exactly as written here, so changing a name changes what the server receives.
        return super.getPayload() + "nickname=" + encode(mNickname) + "&folowersMax=10&followingMax=10&";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
