/*
 * Holds the raw trading data object from the server unchanged and exposes it through a getter;
 * toString prints it under the class's simple name.
 */
package com.zenredor.sirix.model.techservices.network.responses;

import com.zenredor.sirix.model.backend.rawdata.RawTradingData;

/**
 * Wrapper for trading data from server.
 */
public class TradingDataResponse {

    private final RawTradingData mTradingData;

    public TradingDataResponse(RawTradingData tradingData) {
        mTradingData = tradingData;
    }

    public RawTradingData getTradingData() {
        return mTradingData;
    }

    @Override
    public String toString() {
        return TradingDataResponse.class.getSimpleName() + "{mTradingData=" + mTradingData + '}';
    }
}
