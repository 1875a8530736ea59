/*
 * An element that TradeabilityProvider locks or unlocks when the trading state changes and when
 * the element is registered.
 */
package com.zenredor.sirix.model.frontend.providers;

public interface TradingElement {
    void lockTrading();
    void unlockTrading();
}
