/*
 * Anything carrying a numeric id together with its TradeOperationType.
 */
package com.zenredor.sirix.model.backend.data;

public interface Identifiable {

    long getId();

    TradeOperationType getTradeOperationType();
}
