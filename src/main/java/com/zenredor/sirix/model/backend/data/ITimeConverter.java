/*
 * Converts timestamps in both directions between the server and client clocks.
 */
package com.zenredor.sirix.model.backend.data;

public interface ITimeConverter {

    long convertToClientTime(long serverTime);

    long convertToServerTime(long clientTime);
}
