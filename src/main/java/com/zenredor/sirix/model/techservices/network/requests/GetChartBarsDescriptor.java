/*
 * Builds the session-bound request for the chart bars of one instrument. The constructor stores
 * the instrument name, period, latest-bar flag and start time, and getPayload turns them into form
 * fields after the session id. ChartBarParser reads the reply.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.techservices.network.parsers.ChartBarParser;
import com.zenredor.sirix.model.techservices.network.responses.ChartBarsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetChartBarsDescriptor extends SessionRequestDescriptor<ChartBarsResponse> {

    private final String mInstrumentName;
    private final ChartPeriod mPeriod;
    private final boolean mWithLatestBar;
    private final long mStartTime;

    /**
     * The getWholePeriod argument is stored as mWithLatestBar and sent as getLastChartBar, and
     * StartTime goes out unchanged as startTime.
     */
    public GetChartBarsDescriptor(String sessionId, String c_symbol, ChartPeriod intervalType, boolean getWholePeriod, long StartTime) {
        super(new ChartBarParser(), sessionId);
        mInstrumentName = c_symbol;
        mPeriod = intervalType;
        mWithLatestBar = getWholePeriod;
        mStartTime = StartTime;
    }

    @Override
    public String getUrl() {
        return "/Chart/GetChartBars";
    }

    @Override
    protected String getPayload() {
        String queryParams = "";
        try {
            StringBuilder builder = new StringBuilder((super.getPayload()));
            // The instrument name is URL-encoded so that spaces or symbols cannot split the form
            // fields, e.g. "A B" becomes A+B, and chartPeriod carries the period's id rather than
            // its name.
            builder.append("instrumentName=").append(URLEncoder.encode(mInstrumentName, "UTF-8"));
            builder.append("&chartPeriod=").append(mPeriod.getId());
            builder.append("&getLastChartBar=").append(mWithLatestBar);
            // Example result:
            // sessionID=s&instrumentName=A+B&chartPeriod=<id>&getLastChartBar=true&startTime=0&
            // with the trailing & ready for the base time fields.
            builder.append("&startTime=").append(mStartTime);
            builder.append("&");
            queryParams = builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return queryParams;
    }
}
