/*
 * Unlinks one follower position from its master for the current session. It sends the position ID,
 * the session base payload and the web server address, and the reply is parsed into an
 * UnlinkTradeResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.UnlinkTradeParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.UnlinkTradeResponse;

/**
 * Unlinks a follower's trade from its master
 */
public class UnlinkTradeDescriptor extends SessionRequestDescriptor<UnlinkTradeResponse> {

    private final long mFollowerPositionID;
    private final String mWebServerAddress;

    public UnlinkTradeDescriptor(long followerPositionID, String sessionID, String webServerAddress) {
        super(new UnlinkTradeParser(), sessionID);
        mFollowerPositionID = followerPositionID;
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/Following/UnlinkTrade";
    }

    @Override
    protected String getPayload() {
        // The position ID leads as a plain number, so 42 gives followerPositionID=42&, followed by
        // the base payload. The address comes after that with no separator of its own and is not
        // encoded.
        String payload = "followerPositionID=" + mFollowerPositionID;
        payload += "&" + super.getPayload();
        payload += "webServerAddress=" + mWebServerAddress;
        return payload + "&";
    }
}
