/*
 * Describes the session-bound request that deletes one pending order by its platform id, with the
 * reply read by the generic DefaultParser.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.DefaultParser;
import com.zenredor.sirix.model.techservices.network.responses.DefaultResponse;

public class DeletePendingOrderDescriptor extends SessionRequestDescriptor<DefaultResponse> {
    /**
     * Platform id of the pending order, sent under the key orderPlatformID.
     */
    private final long mId;

    public DeletePendingOrderDescriptor(String sessionId, long id) {
        super(new DefaultParser(), sessionId);
        this.mId = id;
    }

    @Override
    public String getUrl() {
        return "/Trading/DeletePendingOrder";
    }

    @Override
    protected String getPayload() {
        // Starts from the sessionID pair so the order field follows it, and the trailing & lets
        // the base class append its time fields, e.g. sessionID=s&orderPlatformID=42&.
        StringBuilder payload = new StringBuilder(super.getPayload());
        payload.append("orderPlatformID=");
        payload.append(mId);
        payload.append("&");
        return payload.toString();
    }
}
