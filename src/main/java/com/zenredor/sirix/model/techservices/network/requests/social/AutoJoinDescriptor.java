/*
 * Describes the session-scoped request to /Registration/AutoJoin. The session base class supplies
 * its own payload, this class appends the web server address, and the reply is parsed into an
 * AutoJoinResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.AutoJoinParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.AutoJoinResponse;

/**
 * Joins the community automatically
 */
public class AutoJoinDescriptor extends SessionRequestDescriptor<AutoJoinResponse> {

    private String mWebServerAddress;

    public AutoJoinDescriptor(String sessionID, String webServerAddress) {
        super(new AutoJoinParser(), sessionID);
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Registration/AutoJoin";
    }

    @Override
    protected String getPayload() {
        StringBuilder payloadBuilder = new StringBuilder();
        // webServerAddress is appended without encoding and directly after the base payload, so
        // the two pairs stay separate only if that payload ends with &.
        payloadBuilder
                .append(super.getPayload())
                .append("webServerAddress=")
                .append(mWebServerAddress)
                .append("&");
        return payloadBuilder.toString();
    }
}
