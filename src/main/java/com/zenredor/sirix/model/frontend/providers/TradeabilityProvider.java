/*
 * Holds a single trading-lock flag and pushes it to registered TradingElement objects. lockTrading
 * and unlockTrading set the flag and then call every element. A newly added element is told the
 * current state at once.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.frontend.IUiEventSubscriber;

import java.util.Collection;

import veldedor.collections.Prototypes;

public class TradeabilityProvider implements IUiEventSubscriber {

    /**
     * False until lockTrading is called, so elements added before any lock are unlocked.
     */
    private boolean mTradingLocked;

    private final Collection<TradingElement> mTradingElements = Prototypes.newArrayList();

    public boolean isTradingLocked() {
        return mTradingLocked;
    }

    public void lockTrading() {
        mTradingLocked = true;
        for (TradingElement element : mTradingElements) {
            element.lockTrading();
        }
    }

    public void unlockTrading() {
        mTradingLocked = false;
        for (TradingElement element : mTradingElements) {
            element.unlockTrading();
        }

    }

    public void addTradingElement(TradingElement tradingElement) {
        if (tradingElement != null) {
            // Adding an element that is already present does not add it twice but still resends
            // the current state. A null element is ignored.
            if (!mTradingElements.contains(tradingElement)) {
                mTradingElements.add(tradingElement);
            }
            notifyElement(tradingElement);
        }
    }

    public void removeTradingElement(TradingElement tradingElement) {
        if (tradingElement != null) {
            mTradingElements.remove(tradingElement);
        }
    }

    private void notifyElement(TradingElement element) {
        if (mTradingLocked) {
            element.lockTrading();
        } else {
            element.unlockTrading();
        }
    }

}
