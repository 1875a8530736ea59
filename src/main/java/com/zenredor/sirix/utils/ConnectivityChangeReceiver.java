/*
 * On any broadcast, reads the network state once and publishes it to both the backend message bus
 * and the UI event bus.
 */
package com.zenredor.sirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenredor.sirix.common.NetworkUtils;
import com.zenredor.sirix.model.backend.messages.ConnectivityChangedMessage;
import com.zenredor.sirix.model.frontend.uievents.ConnectivityChangedEvent;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ConnectivityChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Read once, so both buses receive the same value even if connectivity changes between the
        // two publishes.
        boolean networkUp = NetworkUtils.isNetworkUp();

        AppSingletons.getMessageBus().publish(new ConnectivityChangedMessage(networkUp));

        //notify the UI layer of the connectivity change as well
        AppSingletons.getUiEventBus().publish(new ConnectivityChangedEvent(networkUp));
    }
}
