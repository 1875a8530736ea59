/*
 * Wraps a closed-positions reply: Gson fills the position list from "Data" and the server time
 * from "ServerTime".
 */
package com.zenredor.sirix.model.techservices.network.responses;

import com.google.gson.annotations.SerializedName;
import com.zenredor.sirix.model.backend.rawdata.RawPosition;

import java.util.Calendar;
import java.util.List;

/**
 * Wrapper for raw trade history collection.
 */
public class GetClosedPositionsResponse {
    
    @SerializedName("Data")
    private List<RawPosition> mClosedPositions;// Data - in server response

    @SerializedName("ServerTime")
    private Calendar mServerTime;// ServerTime - in server response

    /**
     * Only the list is set here, so an instance built with this constructor returns null from
     * getServerTime.
     */
    public GetClosedPositionsResponse(List<RawPosition> closedPositions) {
        mClosedPositions = closedPositions;
    }

    public List<RawPosition> getClosedPositions() {
        return mClosedPositions;
    }

    public Calendar getServerTime() {
        return mServerTime;
    }
}
