/*
 * Callbacks about an executor's queue gaining work and its pending work being cleared.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

public interface NetworkExecutorListener {

    void onQueueIsNotEmpty();

    void onRemoveCallbacksAndMessages();
}
