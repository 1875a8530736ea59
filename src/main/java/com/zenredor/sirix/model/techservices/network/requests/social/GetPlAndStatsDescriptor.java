/*
 * Requests profit/loss and statistics for the account with a given nickname over a time frame,
 * with no session ID. The reply is parsed into a GetPlAndStatsResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.techservices.network.parsers.social.GetPlAndStatsParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetPlAndStatsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Obtains P/L and statistics of a certain account
 */
public class GetPlAndStatsDescriptor extends RequestDescriptor<GetPlAndStatsResponse> {

    private final String mNickname;
    private final TimeFrame mTimeFrame;

    public GetPlAndStatsDescriptor(String nickname, TimeFrame timeFrame) {
        super(new GetPlAndStatsParser());
        mNickname = nickname;
        mTimeFrame = timeFrame;
    }

    @Override
    public String getUrl() {
        return "/UserProfile/GetPlAndStats";
    }

    @Override
    protected String getPayload() {
        // timeFrame is sent as the enum ordinal, so the order of the TimeFrame constants is part
        // of the wire format. The nickname is URL-encoded, for example "a&b" becomes a%26b, so it
        // cannot break into a second field.
        return "timeFrame=" + mTimeFrame.ordinal() + "&nickname=" + encode(mNickname) + "&";
    }

    /**
     * A null nickname is sent as the text null, because String.valueOf converts it before
     * encoding.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
