/*
 * Holds the single profit-and-loss and statistics record from a response, set by the constructor
 * and returned by the getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawPlAndStats;

/**
 * Pojo class for representation response of proxy protocol `GetPLandStats`.
 * <p>
 * {@link com.zenredor.sirix.model.backend.rawdata.social.RawPlAndStats}
 ***************************************************************************/
public class GetPlAndStatsResponse {

    private RawPlAndStats mRawPlAndStats;

    public GetPlAndStatsResponse(RawPlAndStats rawPlAndStats) {
        mRawPlAndStats = rawPlAndStats;
    }

    public RawPlAndStats getRawPlAndStats() {
        return mRawPlAndStats;
    }


    @Override
    public String toString() {
        // Appending a null record is allowed and prints as "null", so the result for a missing
        // record is "GetPlAndStatsResponse{mRawPlAndStats=null}".
        final StringBuffer sb = new StringBuffer("GetPlAndStatsResponse{");
        sb.append("mRawPlAndStats=").append(mRawPlAndStats);
        sb.append('}');
        return sb.toString();
    }
}
