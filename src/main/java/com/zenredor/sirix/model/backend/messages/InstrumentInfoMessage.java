/*
 * Message that wraps a list of RawInstrument entries in a final field. The list is stored as
 * passed, so later edits to it stay visible.
 */
package com.zenredor.sirix.model.backend.messages;

import com.zenredor.sirix.model.backend.rawdata.RawInstrument;

import java.util.List;

public class InstrumentInfoMessage implements IMessage {
    public final List<RawInstrument> rawInstrumentationInfos;


    public InstrumentInfoMessage(List<RawInstrument> rawInstrumentationInfos) {
        this.rawInstrumentationInfos = rawInstrumentationInfos;
    }
}
