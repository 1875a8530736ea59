/*
 * Message implementing IMessage that carries a list of RawChartBar entries together with the
 * instrument name and ChartPeriod they belong to. All three are final and set once by the
 * constructor.
 */
package com.zenredor.sirix.model.backend.messages;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.rawdata.RawChartBar;

import java.util.List;

public class ChartBarsMessage implements IMessage {
    public final List<RawChartBar> candleSticks;
    public final String instrumentName;
    public final ChartPeriod period;


    /**
     * The list reference is stored as given rather than copied, so later changes to the caller's
     * list show through candleSticks.
     */
    public ChartBarsMessage(List<RawChartBar> candleSticks, String instrumentName, ChartPeriod period) {
        this.candleSticks = candleSticks;
        this.instrumentName = instrumentName;
        this.period = period;
    }
}
