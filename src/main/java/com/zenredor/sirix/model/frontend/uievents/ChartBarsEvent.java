/*
 * Carries a collection of ChartBar items with the instrument name and chart period they belong to;
 * the constructor keeps the collection reference as passed, so later changes to it stay visible.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.domain.ChartBar;

import java.util.Collection;

public class ChartBarsEvent implements IUiEvent {

    public final Collection<ChartBar> candleSticks;

    public final String instrumentName;

    public final ChartPeriod chartPeriod;

    public ChartBarsEvent(Collection<ChartBar> candleSticks,
                          String instrumentName, ChartPeriod chartPeriod) {
        this.candleSticks = candleSticks;
        this.instrumentName = instrumentName;
        this.chartPeriod = chartPeriod;
    }
}
