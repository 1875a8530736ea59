/*
 * Turns a request descriptor and a response listener into a queued network job. execute builds a
 * response parser, a result parser chosen by the subclass, a NetworkRequest carrying the shared
 * client and properties, and a new NetworkExecutable, then hands them to a NetworkPerformer that
 * runs them. The executor listener is told when a job was queued, and through the inner runnable
 * when a posted marker finally runs. An executable flag shared by isExecutable and
 * setStatusUnExecutable gates all new work.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkBroadcastEventSender;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutor;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutorListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.NetworkExecutable;
import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.NetworkExecutableImpl;
import com.zenredor.sirix.model.techservices.network.networkexecutor.performers.NetworkPerformer;
import com.zenredor.sirix.model.techservices.network.networkexecutor.performers.NetworkPerformerImpl;
import com.zenredor.sirix.model.techservices.network.networkexecutor.properties.NetworkRequestProperties;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequestImpl;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.parser.NetworkResponseParser;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.parser.NetworkResponseParserImpl;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.squareup.okhttp.OkHttpClient;

/**
 * Provides the base basis to work with the network, its requests and responses.
 * Contains the private inner class {@link FirstRunnableAfterClearingMessageQueue} which is designed to handle
 * last runnable in messages queue.
 */
public abstract class BaseNetworkExecutor implements NetworkExecutor {

    private static final String LOG = BaseNetworkExecutor.class.getSimpleName();
    /**
     * One-way switch: it starts true and only setStatusUnExecutable changes it, to false. Nothing
     * here sets it back.
     */
    private boolean mIsExecutable;
    /**
     * A single instance is created in the constructor and posted again on each postLastRunnable
     * call.
     */
    private final FirstRunnableAfterClearingMessageQueue mFirstRunnableAfterClearingMessageQueue;
    private final NetworkExecutorListener mExecutorListener;
    private final NetworkBroadcastEventSender mEventSender;
    private final NetworkPerformer mNetworkPerformer;
    private final NetworkRequestProperties mNetworkRequestProperties;
    private final OkHttpClient mClient;

    public BaseNetworkExecutor(NetworkExecutorListener executorListener, NetworkBroadcastEventSender eventSender,
            OkHttpClient okHttpClient, NetworkRequestProperties networkRequestProperties) {
        mIsExecutable = true;
        mFirstRunnableAfterClearingMessageQueue = new FirstRunnableAfterClearingMessageQueue(executorListener);
        mExecutorListener = executorListener;
        mEventSender = eventSender;
        mNetworkPerformer = new NetworkPerformerImpl();
        mNetworkRequestProperties = networkRequestProperties;
        mClient = okHttpClient;
    }

    @Override
    public <T> void execute(RequestDescriptor<T> requestDescriptor, NetworkResponseListener requestListener) {
        // Requests without an explicit priority are queued as normal priority.
        execute(requestDescriptor, requestListener, false);
    }

    @Override
    public <T> void execute(RequestDescriptor<T> requestDescriptor, NetworkResponseListener requestListener,
            boolean isFirstPriority) {

        // Once the executor is marked unexecutable, the request is dropped with no callback to
        // requestListener.
        if (isExecutable()) {
            NetworkResponseParser<T> responseParser = new NetworkResponseParserImpl<>(requestDescriptor);
            // Subclasses decide how results are reported, for example with
            // CrmNetworkExecuteResultParser.
            NetworkExecuteResultParser executeResultParser = getNetworkExecuteResultParser(mEventSender, requestListener);
            NetworkRequest<T> networkRequest =
                    new NetworkRequestImpl<>(mNetworkRequestProperties, requestDescriptor, mClient, responseParser);
            // A new instance per request keeps NetworkExecutableImpl's response and status fields
            // from carrying over between calls.
            NetworkExecutable networkExecutable = new NetworkExecutableImpl();

            boolean isRunnableWasPlaced =
                    mNetworkPerformer.performRequest(networkExecutable, networkRequest, executeResultParser,
                            isFirstPriority);

            // The listener hears about a non-empty queue only when the performer reports that it
            // placed the job.
            if (isRunnableWasPlaced) {
                mExecutorListener.onQueueIsNotEmpty();
            }
        }

    }

    @Override
    public NetworkRequestProperties getNetworkRequestProperties() {
        return mNetworkRequestProperties;
    }

    @Override
    public void removeCallbacksAndMessages() {
        mNetworkPerformer.removeCallbacksAndMessages();
    }

    @Override
    public void postLastRunnable() {
        // When the performer runs this runnable, it only calls onRemoveCallbacksAndMessages on the
        // executor listener.
        mNetworkPerformer.postRunnable(mFirstRunnableAfterClearingMessageQueue);
    }

    @Override
    public synchronized boolean isExecutable() {
        return mIsExecutable;
    }

    @Override
    public synchronized void setStatusUnExecutable() {
        // Synchronized together with isExecutable, so a thread calling execute after this sees
        // false and drops the request.
        mIsExecutable = false;
    }

    protected abstract NetworkExecuteResultParser getNetworkExecuteResultParser(
            NetworkBroadcastEventSender eventSender, NetworkResponseListener requestListener);

    private static class FirstRunnableAfterClearingMessageQueue implements Runnable {

        private final NetworkExecutorListener mExecutorListener;

        private FirstRunnableAfterClearingMessageQueue(NetworkExecutorListener executorListener) {
            this.mExecutorListener = executorListener;
        }

        @Override
        public void run() {
            mExecutorListener.onRemoveCallbacksAndMessages();
        }
    }

}
