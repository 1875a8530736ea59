/*
 * Requests a user's positions by nickname and time frame, with no session ID, and parses the reply
 * into a GetUserPositionsResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.techservices.network.parsers.social.GetUserPositionsParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserPositionsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Obtains a user's positions over a time frame
 */
public class GetUserPositionsDescriptor extends RequestDescriptor<GetUserPositionsResponse> {

    /**
     * These fields are not final, but nothing in this class changes them after construction.
     */
    private String mNickname;
    private TimeFrame mTimeFrame;

    public GetUserPositionsDescriptor(String nickname, TimeFrame timeFrame) {
        super(new GetUserPositionsParser());
        mNickname = nickname;
        mTimeFrame = timeFrame;
    }

    @Override
    public String getUrl() {
        return "/UserProfile/GetPositions";
    }

    @Override
    protected String getPayload() {
        StringBuilder payloadBuilder = new StringBuilder();
        // The nickname comes first and is URL-encoded. The time frame is sent as its ordinal, so a
        // null time frame throws NullPointerException here and not in the constructor. For
        // example, nickname "Jo D" with ordinal 1 gives nickname=Jo+D&timeFrame=1&.
        payloadBuilder
                .append("nickname=")
                .append(encode(mNickname))
                .append("&")
                .append("timeFrame=")
                .append(mTimeFrame.ordinal())
                .append("&");
        return payloadBuilder.toString();
    }

    /**
     * String.valueOf turns a null nickname into "null". UTF-8 is always available, so the catch
     * exists only to handle the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
