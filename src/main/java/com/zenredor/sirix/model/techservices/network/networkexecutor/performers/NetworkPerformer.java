/*
 * Contract for queueing network work: performRequest wraps an executable, a request and a result
 * parser into one queued job, optionally ahead of other jobs. postRunnable queues arbitrary work
 * on the same queue, and removeCallbacksAndMessages drops whatever is still pending.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.performers;

import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.NetworkExecutable;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkExecuteResultParser;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest;

public interface NetworkPerformer {

    boolean performRequest(NetworkExecutable networkExecutable,
                           NetworkRequest networkRequest,
                           NetworkExecuteResultParser executeResultParser,
                           boolean isPriorityRequest);

    void postRunnable(Runnable runnable);

    void removeCallbacksAndMessages();
}
