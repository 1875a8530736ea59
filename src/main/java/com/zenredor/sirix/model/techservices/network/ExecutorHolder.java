/*
 * Map from trading environment type to the NetworkExecutor serving it, adding nothing to HashMap.
 */
package com.zenredor.sirix.model.techservices.network;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutor;

import java.util.HashMap;

public class ExecutorHolder extends HashMap<TradingEnvironment.Type, NetworkExecutor> {
}
