/*
 * Describes a social-server request for the links of closed positions. Its payload is the shared
 * social payload plus optional Unix-time bounds, and the reply is parsed into a
 * GetClosedPositionLinksResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.GetClosedPositionLinksParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetClosedPositionLinksResponse;

/**
 * Obtains the links of closed positions, optionally within a time range
 */
public class GetClosedPositionLinksDescriptor extends SocialRequestDescriptor<GetClosedPositionLinksResponse> {

    /**
     * Boxed Long so that null can mean no bound, and each bound is set independently of the other.
     */
    private final Long mUnixStartTime;
    private final Long mUnixEndTime;

    public GetClosedPositionLinksDescriptor(String sessionID, String socialServerAddress, Long unixStartTime, Long unixEndTime) {
        super(new GetClosedPositionLinksParser(), sessionID, socialServerAddress);
        mUnixStartTime = unixStartTime;
        mUnixEndTime = unixEndTime;
    }

    @Override
    public String getUrl() {
        return "/UserData/GetClosedPositionLinks";
    }

    @Override
    protected String getPayload() {
        String payload = super.getPayload();
        // Each bound is added only when it is non-null, so neither, one or both may appear. For
        // example, a start of 1000 with no end adds just unixStartTime=1000&.
        if (mUnixStartTime != null) {
            payload += "unixStartTime=" + mUnixStartTime + "&";
        }
        if (mUnixEndTime != null) {
            payload += "unixEndTime=" + mUnixEndTime + "&";
        }
        return payload;
    }

}
