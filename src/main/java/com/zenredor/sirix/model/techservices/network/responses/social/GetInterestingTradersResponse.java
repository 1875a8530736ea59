/*
 * Holds the raw interesting-trader entries from a response as one list, stored by the constructor
 * and returned unchanged by the getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawInterestingTrader;

import java.util.List;

public class GetInterestingTradersResponse {


    /**
     * Kept as passed in, with no copy and no null check, so it may be null or shared with the
     * caller.
     */
    private List<RawInterestingTrader> mRawInterestingTraderList;

    public GetInterestingTradersResponse(List<RawInterestingTrader> rawInterestingTraderList) {
        mRawInterestingTraderList = rawInterestingTraderList;
    }

    public List<RawInterestingTrader> getRawInterestingTraderList() {
        return mRawInterestingTraderList;
    }

}
