/*
 * Message wrapping one RawTradingData object in a final field, set once in the constructor.
 */
package com.zenredor.sirix.model.backend.messages;

import com.zenredor.sirix.model.backend.rawdata.RawTradingData;

public class TradingDataMessage implements IMessage {
    public final RawTradingData tradingData;


    public TradingDataMessage(RawTradingData tradingData) {
        this.tradingData = tradingData;
    }
}
