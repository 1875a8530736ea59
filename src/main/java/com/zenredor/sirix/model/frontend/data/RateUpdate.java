/*
 * Groups one rate update: a name, a time, and bid and ask values, each with a formatted string and
 * a Changes value. The fields are public and final and are set once by the constructor. The
 * references are stored as given, so a Calendar changed elsewhere shows through.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.domain.Changes;

import java.math.BigDecimal;
import java.util.Calendar;

public class RateUpdate {
    public final String name;
    public final Calendar time;
    public final BigDecimal bidRate;
    public final String bidFormatted;
    public final BigDecimal askRate;
    public final String askFormatted;
    public final Changes bidChange;
    public final Changes askChange;

    public RateUpdate(String name, Calendar time, BigDecimal bidRate, String bidFormatted, BigDecimal askRate, String askFormatted, Changes bidChange, Changes askChange) {
        this.name = name;
        this.time = time;
        this.bidRate = bidRate;
        this.bidFormatted = bidFormatted;
        this.askRate = askRate;
        this.askFormatted = askFormatted;
        this.bidChange = bidChange;
        this.askChange = askChange;
    }

}
