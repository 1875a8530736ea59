/*
 * Contract for any object that can supply its current Instrument.
 */
package com.zenredor.sirix.utils;

import com.zenredor.sirix.model.backend.domain.Instrument;

public interface InstrumentGetter {

    public Instrument getCurrentInstrument();
}
