package com.zenredor.sirix.model.backend.data.social;

/**
 * Order matters: TradeLink.setTradeLinkType maps indices 0, 1, 2 to these constants.
 */
public enum TradeLinkType {
    LINKED, UNLINKED, MANUAL
}
