/*
 * Passes NewTradingDataNotificationEvent from the Otto bus to one UI Listener, using the same
 * weak-reference pattern as ContentEventListener. The event carries no data, so the callback only
 * signals that fresh data exists. Events that arrive before setUiListener, or after the listener
 * is collected, are dropped.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Listener for new trading data notification events.
 */

public class TradingDataNotificationListener implements IUiEventSubscriber {

    /**
     * Weak, so registering on the bus does not keep the UI component from being garbage-collected.
     */
    private WeakReference<Listener> mUiListener;

    public void setUiListener(Listener uiListener) {
        mUiListener = new WeakReference<Listener>(uiListener);
    }

    private Listener getListener() {
        return mUiListener != null && mUiListener.get() != null
                ? mUiListener.get() : null;
    }

    @Subscribe
    public void onNewDataReceivedEvent(NewTradingDataNotificationEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onNewDataReceivedEvent();
        }
    }

    public interface Listener {
        /**
         * Called when a new trading data notification event is received.
         */
        public void onNewDataReceivedEvent();
    }

}
