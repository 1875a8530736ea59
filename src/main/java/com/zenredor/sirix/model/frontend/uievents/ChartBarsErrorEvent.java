/*
 * Carries an instrument name, a chart period and the RequestFailedInfo of a failed request as
 * public final fields, each set once in the constructor.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

public class ChartBarsErrorEvent implements IUiEvent {

    public final String instrumentName;

    public final ChartPeriod chartPeriod;

    public final RequestFailedInfo requestFailedInfo;

    public ChartBarsErrorEvent(String instrumentName, ChartPeriod chartPeriod,
                               RequestFailedInfo requestFailedInfo) {
        this.instrumentName = instrumentName;
        this.chartPeriod = chartPeriod;
        this.requestFailedInfo = requestFailedInfo;
    }
}
