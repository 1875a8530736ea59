/*
 * Asks whether the session's user has joined the community. It sends the session base payload plus
 * the web server address to /Registration/IsJoined and parses the reply into an IsJoinedResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.IsJoinedParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.IsJoinedResponse;

/**
 * Verifies that the user with the current session has already joined the community
 */
public class IsJoinedDescriptor extends SessionRequestDescriptor<IsJoinedResponse> {

    private String mWebServerAddress;

    public IsJoinedDescriptor(String sessionID, String webServerAddress) {
        super(new IsJoinedParser(), sessionID);
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Registration/IsJoined";
    }

    @Override
    protected String getPayload() {
        StringBuilder payloadBuilder = new StringBuilder();
        // Uses the same layout as the auto-join and leave requests: the base payload, then an
        // unencoded webServerAddress pair and a closing &.
        payloadBuilder
                .append(super.getPayload())
                .append("webServerAddress=")
                .append(mWebServerAddress)
                .append("&");
        return payloadBuilder.toString();
    }

}
