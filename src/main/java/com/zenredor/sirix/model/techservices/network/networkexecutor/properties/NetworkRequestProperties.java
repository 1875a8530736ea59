/*
 * Settings a network request needs: a time converter, the trading environment and its type for
 * building the URL, and the retry delay and attempts per server.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.properties;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.ITimeConverter;

public interface NetworkRequestProperties {

    void setTimeConverter(ITimeConverter timeConverter);

    ITimeConverter getTimeConverter();

    TradingEnvironment.Type getEnvironmentType();

    void setEnvironment(TradingEnvironment environment);

    TradingEnvironment getEnvironment();

    long getDelayBetweenAttempts();

    int getAttemptsPerServer();
}
