/*
 * Carries the list of raw chart bars from a chart history reply. The constructor keeps the list it
 * is given rather than copying it, so callers share it.
 */
package com.zenredor.sirix.model.techservices.network.responses;

import com.zenredor.sirix.model.backend.rawdata.RawChartBar;

import java.util.List;

/**
 * Wrapper for chart history response bars collection.
 */
public class ChartBarsResponse {

    private final List<RawChartBar> mCandleSticks;

    public ChartBarsResponse(List<RawChartBar> sticks) {
        mCandleSticks = sticks;
    }

    public List<RawChartBar> getCandleSticks() {
        return mCandleSticks;
    }

}
