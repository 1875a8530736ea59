/*
 * Requests the closed positions between two times within a session, sending both bounds as form
 * fields and reading the reply with GetClosedPositionsParser.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.GetClosedPositionsParser;
import com.zenredor.sirix.model.techservices.network.responses.GetClosedPositionsResponse;

public class GetClosedPositionsRequest extends SessionRequestDescriptor<GetClosedPositionsResponse> {
    /**
     * Both bounds go out as the raw long values given, and this class neither converts them nor
     * orders them.
     */
    private final long mStartTime;
    private final long mEndTime;

    public GetClosedPositionsRequest(String sessionId, long startTime, long endTime) {
        super(new GetClosedPositionsParser(), sessionId);

        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    @Override
    public String getUrl() {
        return "/Reporting/GetClosedPositions";
    }

    @Override
    protected String getPayload() {
        // Each pair ends in & so that the base class can add its time fields, e.g.
        // sessionID=s&startTime=100&endTime=200&.
        final StringBuilder queryParams = new StringBuilder(super.getPayload());
        queryParams.append("startTime=").append(mStartTime).append("&");
        queryParams.append("endTime=").append(mEndTime).append("&");

        return queryParams.toString();
    }
}
