/*
 * Holds the raw positions of a user from a response, set by the constructor and returned through
 * getUserPositions.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawUserPositions;

public class GetUserPositionsResponse {
    private RawUserPositions mRawUserPositions;

    public RawUserPositions getUserPositions() {
        return mRawUserPositions;
    }

    @Override
    public String toString() {
        // Relies on the positions object's own toString; null prints as "null".
        final StringBuffer sb = new StringBuffer("GetUserPositionsResponse{");
        sb.append("mRawUserPositions=").append(mRawUserPositions);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The sole way to set the positions, since no setter exists.
     */
    public GetUserPositionsResponse(RawUserPositions rawUserPositions) {
        this.mRawUserPositions = rawUserPositions;
    }
}
