/*
 * Callback for when all network executors have stopped.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

public interface ExecutorsListener {

    void onAllExecutorsStopped();
}
