/*
 * Message bundling what a session start delivers at once: the RawAccount, a long time difference
 * with the server, the instrument list and per-instrument high/low entries. All four values are
 * final and are set only by the constructor.
 */
package com.zenredor.sirix.model.backend.messages;

import com.zenredor.sirix.model.backend.rawdata.RawAccount;
import com.zenredor.sirix.model.backend.rawdata.RawDailyInstrument;
import com.zenredor.sirix.model.backend.rawdata.RawInstrument;

import java.util.List;

public class SessionStartedMessage implements IMessage {
    public final RawAccount rawAccount;
    public final long diffWithServerTime;
    public final List<RawInstrument> rawInstrumentationInfos;
    public final List<RawDailyInstrument> rawDailyInstruments;


    public SessionStartedMessage(RawAccount rawAccount,
                                 long diffWithServerTime,
                                 List<RawInstrument> rawInstrumentationInfos,
                                 List<RawDailyInstrument> rawDailyInstruments) {
        // References are stored as given; neither list is copied, so the caller must not reuse
        // them for other data.
        this.rawAccount = rawAccount;
        this.diffWithServerTime = diffWithServerTime;
        this.rawInstrumentationInfos = rawInstrumentationInfos;
        this.rawDailyInstruments = rawDailyInstruments;
    }
}
