/*
 * Hands out a fixed set of named network executors and pushes an environment or time converter to
 * all of them. It also shuts them all down and takes a listener that hears when they have stopped.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.ITimeConverter;

public interface NetworkExecutorsManager {

    NetworkExecutor getSingleRequestExecutor();

    NetworkExecutor getSocialRequestExecutor();

    NetworkExecutor getCrmRequestExecutor();

    NetworkExecutor getTradingDataRequestExecutor();

    NetworkExecutor getRemoteBrandDownloadExecutor();

    void setEnvironment(TradingEnvironment environment);

    void setTimeConverter(ITimeConverter timeConverter);

    void removeCallbacksAndMessages();

    void setExecutorsListener(ExecutorsListener executorsListener);
}
