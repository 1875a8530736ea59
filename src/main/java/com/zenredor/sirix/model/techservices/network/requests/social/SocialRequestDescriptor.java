/*
 * Base class for social-server requests. On top of the session payload it always adds maxItems and
 * the social server address, and subclasses append their own fields after these.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.Parser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;

/**
 * Super descriptor for almost every request in the social package
 */
public abstract class SocialRequestDescriptor<Resp> extends SessionRequestDescriptor<Resp> {

    /**
     * Sent as maxItems in every payload built here, so changing it changes that value for every
     * subclass.
     */
    public static final int MAX_ITEMS = 100;
    private String mSocialServerAddress;

    public SocialRequestDescriptor(Parser<Resp> parser, String sessionID, String socialServerAddress) {
        super(parser, sessionID);
        mSocialServerAddress = socialServerAddress;
    }

    @Override
    protected String getPayload() {
        String payload = "maxItems=" + MAX_ITEMS + "&webServerAddress=" + mSocialServerAddress;
        // For example, address s yields the base payload followed by
        // maxItems=100&webServerAddress=s&. The trailing & lets subclasses append their pairs
        // directly.
        return super.getPayload() + payload + "&";
    }

}
