/*
 * Backs the performer contract with one Android Handler, so requests and posted runnables share a
 * single message queue and run in posting order unless a request is sent with priority. Each
 * performRequest wraps its arguments in a NetworkRunnable that holds this same Handler, which lets
 * retries be re-posted to the same queue.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.performers;

import android.os.Handler;

import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.NetworkExecutable;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkExecuteResultParser;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest;

import veldedor.core.ThreadUtils;

public class NetworkPerformerImpl implements NetworkPerformer {

    private final Handler mHandler;

    public NetworkPerformerImpl() {
        // The Handler is whatever ThreadUtils.newThread returns, named after this object's
        // toString().
        mHandler = ThreadUtils.newThread(toString(), ThreadUtils.ObjAsRunnableCallback.INSTANCE);
    }

    @Override // NetworkPerformer
    public boolean performRequest(NetworkExecutable executable,
                                  NetworkRequest networkRequest,
                                  NetworkExecuteResultParser executeResultParser,
                                  boolean withPriority) {
        final NetworkRunnable runnable =
                new NetworkRunnable(mHandler, executable, networkRequest, executeResultParser);
        // Priority jobs go to the front of the queue; the boolean is the Handler's report of
        // whether the job was queued.
        return withPriority ? mHandler.postAtFrontOfQueue(runnable) : mHandler.post(runnable);
    }

    @Override // NetworkPerformer
    public void removeCallbacksAndMessages() {
        // A null token clears every pending callback and message, including delayed retries
        // already posted.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override // NetworkPerformer
    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }
}
