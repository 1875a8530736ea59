/*
 * Requests the most profitable accounts for a time frame, capped by a limit the caller gives,
 * without a session ID. The reply is parsed into a GetMostProfitableResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.techservices.network.parsers.social.GetMostProfitableParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetMostProfitableResponse;

/**
 * Obtains the most profitable accounts
 */
public class GetMostProfitableDescriptor extends RequestDescriptor<GetMostProfitableResponse> {

    private final TimeFrame mTimeFrame;
    private final int mLimit;

    public GetMostProfitableDescriptor(TimeFrame timeFrame, int limit) {
        super(new GetMostProfitableParser());
        mTimeFrame = timeFrame;
        mLimit = limit;
    }

    @Override
    public String getUrl() {
        return "/Explore/GetMostProfitable";
    }

    @Override
    protected String getPayload() {
        // The time frame is sent as its enum ordinal, so reordering the TimeFrame constants
        // changes the value sent, and a null time frame throws NullPointerException. For example,
        // ordinal 2 with limit 20 gives timeFrame=2&limit=20&.
        return "timeFrame=" + mTimeFrame.ordinal() + "&limit=" + mLimit + "&";
    }

}
