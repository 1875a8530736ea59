/*
 * Message carrying a list of RawRate entries, stored by reference in the final rawRates field.
 */
package com.zenredor.sirix.model.backend.messages;

import com.zenredor.sirix.model.backend.rawdata.RawRate;

import java.util.List;

public class RatesMessage implements IMessage {
    public final List<RawRate> rawRates;


    public RatesMessage(List<RawRate> rawRates) {
        this.rawRates = rawRates;
    }
}
