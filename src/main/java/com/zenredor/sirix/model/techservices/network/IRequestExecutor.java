/*
 * Contract for running described requests asynchronously against a trading environment, reporting
 * each outcome to a per-request listener that can later be removed, and for shutting the executor
 * down.
 */
package com.zenredor.sirix.model.techservices.network;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;

public interface IRequestExecutor {
    <Resp> void execute(RequestDescriptor<Resp> request, RequestExecutionListener<Resp> onResultListener);
    void removeListener(RequestExecutionListener<?> onResultListener);
    void setTimeConverter(ITimeConverter timeConverter);
    void setEnvironment(TradingEnvironment tradingEnvironment);
    void shutdown();
    void finalization();
    TradingEnvironment getEnvironment();
    TradingEnvironment.Type getEnvironmentType();
}
