package com.zenredor.sirix.model.backend.rawdata.crm;

/**
 *******************************************************************************
 * An object that contains the session id retrieved at login.
 *******************************************************************************
 */
public class RawCrmSession {

    /**
     * Session Id used in all subsequent 'trade frame' operations.
     */
    private String mSessionId;

    //
    // Methods
    //

    /**
     * @return Session Id used in all subsequent 'trade frame' operations.
     */
    public String getSessionId() {
        // Stays null until setSessionId is called.
        return mSessionId;
    }

    /**
     * @param sessionId Session Id used in all subsequent 'trade frame' operations.
     */
    public void setSessionId(final String sessionId) {
        mSessionId = sessionId;
    }

    /**
     * The session id appears in quotes. Any text built from this method carries the full id value.
     */
    @Override
    public String toString() {
        // Prints only the session id. The class has no equals override, so two sessions compare by
        // identity.
        final StringBuffer sb = new StringBuffer("RawCrmSession{");
        sb.append("mSessionId='").append(mSessionId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
