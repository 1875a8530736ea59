/*
 * Pairs a session id with the trading environment it belongs to. getUrl asks that environment for
 * its TRADING URL on every call. Equality and hashing both use the two fields and accept nulls, so
 * two sessions match only when the id and the environment both match.
 */
package com.zenredor.sirix.model.backend.data;

import com.zenredor.sirix.brand.TradingEnvironment;

public class TradingSession {
    private final String mSessionId;
    private final TradingEnvironment mEnvironment;

    public TradingSession(String id, TradingEnvironment url) {
        mSessionId = id;
        mEnvironment = url;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getUrl() {
        // Throws NullPointerException if the session was built with a null environment.
        return mEnvironment.getUrl(TradingEnvironment.Type.TRADING);
    }

    public TradingEnvironment getEnvironment() {
        return mEnvironment;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;

        if (this != o) {
            // instanceof, unlike getClass, lets a subclass instance equal a TradingSession that
            // has the same fields.
            if (!(o instanceof TradingSession)) {
                result = false;
            }
            else {
                TradingSession that = (TradingSession) o;

                if (mEnvironment != null ? !mEnvironment.equals(that.mEnvironment) : that.mEnvironment != null) {
                    result = false;
                }
                else {
                    if (mSessionId != null ? !mSessionId.equals(that.mSessionId) : that.mSessionId != null) {
                        result = false;
                    }
                }
            }
        }

        return result;

    }

    @Override
    public int hashCode() {
        int result = mSessionId != null ? mSessionId.hashCode() : 0;
        // Uses the same two fields as equals, in the usual 31-multiplier form, so sessions that
        // are equal always have the same hash.
        result = 31 * result + (mEnvironment != null ? mEnvironment.hashCode() : 0);
        return result;
    }
}
