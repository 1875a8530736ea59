/*
 * Contract for an executor that runs request descriptors and reports results through a
 * NetworkResponseListener. It can be marked unexecutable, cleared of pending callbacks and
 * messages, and given a final runnable, and it exposes its own request properties.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.properties.NetworkRequestProperties;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;

public interface NetworkExecutor {

    <T> void execute(RequestDescriptor<T> task, NetworkResponseListener responseListener);

    <T> void execute(RequestDescriptor<T> task, NetworkResponseListener responseListener, boolean immediate);

    boolean isExecutable();

    void setStatusUnExecutable();

    void removeCallbacksAndMessages();

    void postLastRunnable();

    NetworkRequestProperties getNetworkRequestProperties();
}
