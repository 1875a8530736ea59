/*
 * Relays connection-related UI events to a single ConnectionHandlerListener that is held only
 * weakly, so this handler never keeps it alive. Each callback is skipped when no listener is set
 * or the listener has been collected. When connectivity is lost, it also publishes an
 * UnknownServiceFailureEvent with NO_INTERNET_CONNECTION back onto the UI event bus.
 * Connection-problem events only record when they arrived, and snapshot builds log every other
 * event handled.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import com.zenredor.sirix.common.NetworkUtils;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.events.UnknownServiceFailureEvent;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.uievents.AttemptToNewServerEvent;
import com.zenredor.sirix.model.frontend.uievents.ConnectivityChangedEvent;
import com.zenredor.sirix.model.frontend.uievents.ReconnectionEvent;
import com.zenredor.sirix.model.frontend.uievents.SessionExpiredEvent;
import com.zenredor.sirix.model.techservices.network.ConnectionProblemsEvent;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import com.zenredor.sirix.model.BuildConfig;

@SuppressWarnings("UnusedDeclaration")
public class ConnectionHandler implements IUiEventSubscriber {

    private static final String LOG_TAG = ConnectionHandler.class.getSimpleName();

    /**
     * Starts as an empty reference, so get() returns null and all callbacks are skipped until
     * setListener is called.
     */
    private WeakReference<ConnectionHandlerListener> mListener = new WeakReference<>(null);
    /**
     * Uptime in milliseconds of the most recent ConnectionProblemsEvent; it stays 0 until the
     * first one arrives.
     */
    private long mConnectionProblemsTime;
    private IUiEventBus mUiEventBus;

    public ConnectionHandler(IUiEventBus uiEventBus) {
        mUiEventBus = uiEventBus;
    }


    /**
     * Replaces any earlier listener, so only one receives callbacks at a time. The caller must
     * keep its own strong reference, or the listener can be collected and callbacks will stop
     * silently.
     */
    public void setListener(ConnectionHandlerListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Subscribe
    public void onSessionExpired(SessionExpiredEvent event) {
        if (BuildConfig.SNAPSHOT) {
            Log.v(LOG_TAG, "On session expired");
        }

        ConnectionHandlerListener listener = mListener.get();
        if (listener != null) {
            listener.onSessionExpired();
        }
    }

    @Subscribe
    public void onReconnectionRequired(ReconnectionEvent event) {
        if (BuildConfig.SNAPSHOT) {
            Log.v(LOG_TAG, "On reconnection required");
        }

        ConnectionHandlerListener listener = mListener.get();
        if (listener != null) {
            listener.onReconnectionRequired();
        }
    }

    @Subscribe
    public void onAttemptToNewServerEvent(AttemptToNewServerEvent event) {
        if (BuildConfig.SNAPSHOT) {
            Log.v(LOG_TAG, "On attempt to new server event");
        }

        ConnectionHandlerListener listener = mListener.get();
        // A new-server attempt is forwarded only while NetworkUtils reports a connection; without
        // one the event is dropped, not queued.
        if (listener != null && NetworkUtils.isConnected()) {
            listener.onAttemptToNewServer();
        }
    }

    @Subscribe
    public void onConnectionProblems(ConnectionProblemsEvent event) {
        // uptimeMillis is monotonic, so wall-clock changes cannot move the recorded time
        // backwards.
        long now = SystemClock.uptimeMillis();
        if (mConnectionProblemsTime + DateUtils.SECOND_IN_MILLIS * 10 < now) {
            // No action; only the time of the last problem is recorded
        }
        // Overwritten on every event whatever the elapsed time. For example, events at 5000 and
        // 16000 leave 16000 stored.
        mConnectionProblemsTime = now;
    }

    @Subscribe
    public void onConnectivityChanged(ConnectivityChangedEvent event) {
        if (BuildConfig.SNAPSHOT) {
            Log.v(LOG_TAG, "On connectivity changed");
        }

        ConnectionHandlerListener listener = mListener.get();
        if (listener != null) {
            // The listener hears about both directions of change before any failure event is
            // published.
            listener.onConnectivityChanged(event.networkUp);
        }

        // Only a loss of network produces the failure event; regaining it publishes nothing beyond
        // the listener callback.
        if (!event.networkUp) {
            mUiEventBus.publish(new UnknownServiceFailureEvent(new RequestFailedInfo(RequestFailReason.NO_INTERNET_CONNECTION)));
        }
    }

}
