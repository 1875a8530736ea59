/*
 * Holds the list of most-profitable entries from a response, stored by the constructor and
 * returned by reference through the getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawMostProfitable;

import java.util.List;

/**
 * Pojo class for representation response of proxy protocol `GetMostProfitable`.
 * <p>
 * {@link com.zenredor.sirix.model.backend.rawdata.social.RawMostProfitable}
 */
public class GetMostProfitableResponse {


    private List<RawMostProfitable> mRawMostProfitables;

    public GetMostProfitableResponse(List<RawMostProfitable> rawMostProfitables) {
        mRawMostProfitables = rawMostProfitables;
    }

    public List<RawMostProfitable> getRawMostProfitables() {
        return mRawMostProfitables;
    }

    @Override
    public String toString() {
        // Builds a debug string from the list's own toString, so an empty list gives
        // "GetMostProfitableResponse{mRawMostProfitables=[]}" and a null list gives "...=null}"
        // without throwing.
        final StringBuffer sb = new StringBuffer("GetMostProfitableResponse{");
        sb.append("mRawMostProfitables=").append(mRawMostProfitables);
        sb.append('}');
        return sb.toString();
    }
}
