/*
 * Bundles an Account, a collection of Instrument objects and a collection of DailyInstrument
 * values into one UI event, so a listener receives all three together; each field is public, final
 * and set once from the constructor, which keeps the references as passed.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.model.frontend.data.DailyInstrument;

import java.util.Collection;

public class SessionStartedEvent implements IUiEvent {

    public final Account account;

    public final Collection<Instrument> instruments;

    public final Collection<DailyInstrument> dailyInstrumentInfos;

    public SessionStartedEvent(Account account, Collection<Instrument> instruments,
                               Collection<DailyInstrument> dailyInstrumentInfos) {
        this.account = account;
        this.instruments = instruments;
        this.dailyInstrumentInfos = dailyInstrumentInfos;
    }
}
