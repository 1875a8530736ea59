/*
 * UI event wrapping a collection of InstrumentRate values; the given collection reference is kept
 * without copying.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.domain.InstrumentRate;

import java.util.Collection;

public class RateEvent implements IUiEvent {

    public final Collection<InstrumentRate> rates;

    public RateEvent(Collection<InstrumentRate> rates) {
        this.rates = rates;
    }
}
