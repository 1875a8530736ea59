package com.zenredor.sirix.v2.Managers.Social;

/**
 * Interface for unwatch trader.
 */

public interface IUnwatchTrader {
    void onRequestSuccessful();
    void onRequestFailed();
}
