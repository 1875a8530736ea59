/*
 * Requests the everyone social stream from the social server. It adds an optional start time and
 * an optional links flag to the shared social payload, and the reply is parsed into a
 * SocialStreamResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.SocialStreamParser;
import com.zenredor.sirix.model.techservices.network.responses.social.SocialStreamResponse;

/**
 * Returns the social stream
 */
public class SocialStreamDescriptor extends SocialRequestDescriptor<SocialStreamResponse> {

    /**
     * Both options are boxed so that null means the parameter is left out.
     */
    private Long mFromTimeUnix;
    private Boolean mIncludeLinks;

    public SocialStreamDescriptor(String sessionID, String webServerAddress, Long fromTimeUnix, Boolean includeLinks) {
        super(new SocialStreamParser(), sessionID, webServerAddress);
        mFromTimeUnix = fromTimeUnix;
        mIncludeLinks = includeLinks;
    }

    @Override
    public String getUrl() {
        return "/UserData/GetEveryoneSocialStream";
    }

    @Override
    protected String getPayload() {
        String payload = super.getPayload();
        // Each option is sent only when it is non-null. For example, fromTimeUnix 500 with
        // includeLinks true adds fromTimeUnix=500&includeLinks=true&.
        if (mFromTimeUnix != null) {
            payload += "fromTimeUnix=" + mFromTimeUnix + "&";
        }
        if (mIncludeLinks != null) {
            payload += "includeLinks=" + mIncludeLinks + "&";
        }
        return payload;
    }
}
