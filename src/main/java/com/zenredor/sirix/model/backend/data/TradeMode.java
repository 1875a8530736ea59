package com.zenredor.sirix.model.backend.data;

/**
 * Defines the trade mode on symbol.
 */
public enum TradeMode {
    NO,
    CLOSE,
    FULL,
    DISABLED,
    ;

    /**
     * Returns the TradeMode for the given id.
     */
    public static TradeMode valueOf(int id) {
        switch (id) {
            case -1:
                return TradeMode.DISABLED;
            case 0:
                return TradeMode.NO;
            case 1:
                return TradeMode.CLOSE;
            case 2:
                return TradeMode.FULL;
        }

        throw new IllegalArgumentException("Unknown tradeMode id: " + id);
    }
}
