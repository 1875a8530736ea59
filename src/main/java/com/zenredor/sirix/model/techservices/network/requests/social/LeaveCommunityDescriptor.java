/*
 * Leaves the community for the current session by sending the session base payload and the web
 * server address to /Registration/Leave. The reply is parsed into a LeaveCommunityResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.LeaveCommunityParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.LeaveCommunityResponse;

/**
 * Leaves the community
 */
public class LeaveCommunityDescriptor extends SessionRequestDescriptor<LeaveCommunityResponse> {

    private String mWebServerAddress;

    public LeaveCommunityDescriptor(String sessionID, String webServerAddress) {
        super(new LeaveCommunityParser(), sessionID);
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Registration/Leave";
    }

    @Override
    protected String getPayload() {
        StringBuilder payloadBuilder = new StringBuilder();
        // The base payload goes first. The address pair follows with no separator of its own and
        // is not encoded, so the pairs stay apart only if the base payload ends with &.
        payloadBuilder.append(super.getPayload());
        payloadBuilder
                .append("webServerAddress=")
                .append(mWebServerAddress)
                .append("&");
        return payloadBuilder.toString();
    }
}
