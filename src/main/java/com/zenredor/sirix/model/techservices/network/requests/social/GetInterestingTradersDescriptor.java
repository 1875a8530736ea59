/*
 * Requests traders recommended to the current session's user, with a result count chosen by the
 * caller and the web server address. The reply is parsed into a GetInterestingTradersResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.GetInterestingTradersParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetInterestingTradersResponse;

/**
 * Returns a list of interesting traders recommended to the current user
 */
public class GetInterestingTradersDescriptor extends SessionRequestDescriptor<GetInterestingTradersResponse> {

    private int mNumOfResults;
    private String mWebServerAddress;

    public GetInterestingTradersDescriptor(int numOfResults, String sessionID, String webServerAddress) {
        super(new GetInterestingTradersParser(), sessionID);
        mNumOfResults = numOfResults;
        mWebServerAddress = webServerAddress;
    }

    @Override
    public String getUrl() {
        return "/UserProfile/GetInterestingTraders";
    }

    @Override
    protected String getPayload() {
        StringBuilder payloadBuilder = new StringBuilder();
        // numOfResults goes first, ahead of the session base payload. The int is sent as given,
        // with no check for zero or negative counts.
        payloadBuilder
                .append("numOfResults=")
                .append(mNumOfResults)
                .append("&");
        payloadBuilder.append(super.getPayload());
        // This pair is appended unencoded straight after the base payload, so it stays separate
        // only if that payload ends with &.
        payloadBuilder
                .append("webServerAddress=")
                .append(mWebServerAddress)
                .append("&");
        return payloadBuilder.toString();
    }

}
