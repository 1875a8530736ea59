package com.zenredor.sirix.model.backend.data;

/**
 * Types of trade operations.
 */
public enum TradeOperationType {
    POSITION,
    PENDING_ORDER,
    ;
}
