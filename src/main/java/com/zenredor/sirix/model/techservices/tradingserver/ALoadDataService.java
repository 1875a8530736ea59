/*
 * Tracks the clients bound to a data-loading service and keeps the service running only while at
 * least one is bound. bind registers a client and starts the service if it is not already running;
 * unbind drops a client and stops the service once none remain. In this class start and stop only
 * flip the running flag, so subclasses that override them must call through to keep isRunning
 * accurate. Subclasses send results through publishMessage to the message bus and publishEvent to
 * the UI event bus, both given at construction.
 */
package com.zenredor.sirix.model.techservices.tradingserver;

import android.util.SparseArray;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.messages.IMessage;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

import veldedor.core.ObjectUtils;

public abstract class ALoadDataService extends SessionHolder implements IDataLoadService {

    private static final String LOG_TAG = ALoadDataService.class.getSimpleName();
    protected static final long STOP_DELAY = 1500L;
    /**
     * Keyed by System.identityHashCode of each client, so binding the same object twice keeps one
     * entry and the subscriber count counts distinct keys.
     */
    private final SparseArray<Object> mClients;
    private boolean mIsRunning;
    protected final IMessageBus mMessageBus;
    private final IUiEventBus mUiEventBus;

    protected int getSubscribersCount() {
        return mClients.size();
    }

    public ALoadDataService(final IMessageBus messageBus, final IUiEventBus uiEventBus) {
        mMessageBus = ObjectUtils.notNull(messageBus);
        mUiEventBus = ObjectUtils.notNull(uiEventBus);
        mClients = new SparseArray<Object>();
    }

    @Override
    public final void bind(final Object client) {
        if (client != null) {
            // Putting before the check lets the first bound client trigger start; later clients
            // find the service running and only add their entry.
            mClients.put(System.identityHashCode(client), client);
            // start only data service which already has clients (maybe new service without clients)
            if (getSubscribersCount() > 0 && !isRunning()) {
                start();
            }
        }
    }

    @Override
    public final void unbind(final Object client) {
        // A null client is ignored in both bind and unbind.
        if (client != null) {
            mClients.remove(System.identityHashCode(client));
            // Runs even when the client was never bound, so unbinding an unknown object while no
            // clients remain calls stop again.
            if (getSubscribersCount() == 0) {
                stopAfterDelay();
            }
        }
    }

    /**
     * Stops at once by calling stop, which subclasses may override to release their own resources.
     */
    private void stopAfterDelay() {
        stop();
    }

    protected final void publishMessage(final IMessage message) {
        mMessageBus.publish(message);
    }

    protected final void publishEvent(final IUiEvent uiEvent) {
        mUiEventBus.publish(uiEvent);
    }

    protected void start() {
        setRunning(true);
    }

    protected void stop() {
        setRunning(false);
    }

    protected boolean isRunning() {
        return mIsRunning;
    }

    protected void setRunning(final boolean isRunning) {
        mIsRunning = isRunning;
    }

}
