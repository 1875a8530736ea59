/*
 * Contract for any object that keeps a replaceable TradingSession.
 */
package com.zenredor.sirix.model.backend;

import com.zenredor.sirix.model.backend.data.TradingSession;

public interface ISessionHolder {
    TradingSession getSession();

    void setSession(TradingSession session);
}
