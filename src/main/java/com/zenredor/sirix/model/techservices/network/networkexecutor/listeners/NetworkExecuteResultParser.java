package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.ExecutableResult;

/**
 *
 * Provides the possibility of handling network request and its result.
 * Used in {@link BaseNetworkExecutor}
 */
public interface NetworkExecuteResultParser {

    /**
     * When the {@link ExecutableResult} is received, all necessary operation are performed with it here.
     *
     * @param executableResult {@link ExecutableResult}.
     * @param isNetworkUp      is Network up?
     */
    void onNetworkExecuteResult(ExecutableResult executableResult, boolean isNetworkUp);

    /**
     * Clean all resources
     */
    void clean();
}
