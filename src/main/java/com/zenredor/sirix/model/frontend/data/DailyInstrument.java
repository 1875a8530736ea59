/*
 * Mutable holder of an instrument's daily high and low, each kept as a number and as formatted
 * text.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.domain.InstrumentRate;

import java.math.BigDecimal;

public class DailyInstrument {
    private String mInstrumentName;
    private BigDecimal mHigh;
    private String mHighFormatted;
    private BigDecimal mLow;
    private String mLowFormatted;

    /**
     * Leaves every field null for the setters to fill.
     */
    public DailyInstrument() {
    }

    /**
     * High is taken from the rate's ask and low from its bid, numbers and formatted text alike.
     */
    public DailyInstrument(InstrumentRate rateUpdate){
        this.mInstrumentName = rateUpdate.getName();
        this.mHigh = rateUpdate.getAsk();
        this.mHighFormatted = rateUpdate.getAskFormatted();
        this.mLow = rateUpdate.getBid();
        this.mLowFormatted = rateUpdate.getBidFormatted();
    }

    public String getInstrumentName() {
        return mInstrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.mInstrumentName = instrumentName;
    }

    public BigDecimal getHigh() {
        return mHigh;
    }

    /**
     * Setters do not keep a number and its formatted text in step; set both together.
     */
    public void setHigh(BigDecimal high) {
        this.mHigh = high;
    }

    public String getHighFormatted() {
        return mHighFormatted;
    }

    public void setHighFormatted(String highFormatted) {
        this.mHighFormatted = highFormatted;
    }

    public BigDecimal getLow() {
        return mLow;
    }

    public void setLow(BigDecimal low) {
        this.mLow = low;
    }

    public String getLowFormatted() {
        return mLowFormatted;
    }

    public void setLowFormatted(String lowFormatted) {
        this.mLowFormatted = lowFormatted;
    }
}
