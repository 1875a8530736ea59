/*
 * Serves as the base for requests sent within a session: the payload starts with the session id,
 * and subclasses extend it by appending their own fields.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.Parser;

public abstract class SessionRequestDescriptor<Resp> extends RequestDescriptor<Resp> {
    private final String mSessionId;

    public SessionRequestDescriptor(Parser<Resp> mParser, String sessionId) {
        super(mParser);
        this.mSessionId = sessionId;
    }

    @Override
    protected String getPayload() {
        // Ends with & so that subclass fields or the base time fields start a new pair, and a null
        // id gives sessionID=null&.
        final StringBuilder bodyContent = new StringBuilder();
        bodyContent.append("sessionID").append("=").append(mSessionId);
        bodyContent.append("&");
        return bodyContent.toString();
    }
}
