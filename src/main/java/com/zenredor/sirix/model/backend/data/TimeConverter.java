/*
 * Converts timestamps between the client clock and the server clock using a fixed offset given at
 * construction. Both directions delegate to InternalUtils with that same offset.
 */
package com.zenredor.sirix.model.backend.data;

import com.zenredor.sirix.model.frontend.utils.InternalUtils;

public class TimeConverter implements ITimeConverter {
    /**
     * Fixed for the converter's lifetime; a changed offset needs a new TimeConverter.
     */
    final long diffWithServerTime;

    public TimeConverter(long diffWithServerTime) {
        this.diffWithServerTime = diffWithServerTime;
    }

    @Override
    public long convertToServerTime(long clientTime) {
        return InternalUtils.convertToServerTime(clientTime, diffWithServerTime);
    }

    @Override
    public long convertToClientTime(long serverTime) {
        return InternalUtils.convertToClientTime(serverTime, diffWithServerTime);
    }


}
