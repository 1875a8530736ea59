/*
 * Holds the environment type fixed at construction plus a time converter and environment set
 * later, and reads the retry settings from the supplied Settings.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.properties;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.utils.Settings;

public class NetworkRequestPropertiesImpl implements NetworkRequestProperties {

    private final Settings mSettings;

    private TradingEnvironment.Type mType;

    /**
     * Null until setTimeConverter is called; while null, NetworkRequestImpl passes no converter to
     * its descriptor.
     */
    private ITimeConverter mITimeConverter;

    /**
     * Null until setEnvironment is called; while null, NetworkRequestImpl.getRequest returns null
     * instead of a Request.
     */
    private TradingEnvironment mTradingEnvironment;

    public NetworkRequestPropertiesImpl(Settings settings, TradingEnvironment.Type type) {
        mSettings = settings;
        mType = type;
    }

    @Override // NetworkRequestProperties
    public void setTimeConverter(ITimeConverter timeConverter) {
        this.mITimeConverter = timeConverter;
    }

    @Override // NetworkRequestProperties
    public ITimeConverter getTimeConverter() {
        return mITimeConverter;
    }

    @Override // NetworkRequestProperties
    public TradingEnvironment.Type getEnvironmentType() {
        return mType;
    }

    @Override // NetworkRequestProperties
    public void setEnvironment(TradingEnvironment tradingEnvironment) {
        this.mTradingEnvironment = tradingEnvironment;
    }

    @Override // NetworkRequestProperties
    public TradingEnvironment getEnvironment() {
        return mTradingEnvironment;
    }

    @Override // NetworkRequestProperties
    public long getDelayBetweenAttempts() {
        // Both retry values are read from Settings on each call rather than copied at
        // construction.
        return mSettings.getDelayBetweenAttempts();
    }

    @Override // NetworkRequestProperties
    public int getAttemptsPerServer() {
        return mSettings.getAttemptsPerServer();
    }
}
