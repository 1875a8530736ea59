/*
 * Describes the single-attempt request for trading data, whose payload is only the inherited
 * session id.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.TradingDataParser;
import com.zenredor.sirix.model.techservices.network.responses.TradingDataResponse;

public class TradingDataDescriptor extends SessionRequestDescriptor<TradingDataResponse> {

    public TradingDataDescriptor(final String sessionId) {
        super(new TradingDataParser(), sessionId);
    }

    @Override
    public boolean isSingleAttempt() {
        return true;
    }

    @Override
    public String getUrl() {
        return "/TradingData/GetData";
    }
}
