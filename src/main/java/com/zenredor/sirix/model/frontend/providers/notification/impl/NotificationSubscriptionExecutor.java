/*
 * Registers the device with Google Cloud Messaging and reports the token to the market backend,
 * keeping the last acknowledged token in preferences. Subscribing gets a fresh token and sends it
 * together with the stored one. Unsubscribing sends the stored token. Both paths use
 * updateNotificationSubscription, whose success callback writes the new token or clears it, so the
 * stored value changes only after the backend accepts the request.
 */
package com.zenredor.sirix.model.frontend.providers.notification.impl;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenredor.sirix.model.BuildConfig;
import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NotificationSubscription;
import com.zenredor.sirix.model.frontend.providers.notification.INotificationSubscriptionExecutor;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

import java.io.IOException;

public class NotificationSubscriptionExecutor implements INotificationSubscriptionExecutor {
    private final IMarketActionExecutorService mMarketExecutorService;

    private static final String LOG_TAG = NotificationSubscriptionExecutor.class.getSimpleName();

    public NotificationSubscriptionExecutor(IMarketActionExecutorService marketExecutorService) {
        mMarketExecutorService = marketExecutorService;
    }

    /**
     * Returns null when registration throws IOException, and callers treat a null token as nothing
     * to do. gcm.register is a blocking network call.
     */
    private String getToken(Context context) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String token = null;

        try {
            token = gcm.register(BuildConfig.SERVER_PROJECT_ID);
        } catch (IOException ignored) {

        }

        return token;
    }

    @Override
    public void subscribeForNotifications(final Context context) {
        final String token = getToken(context);

        // Without a token nothing is sent, and the stored token stays as it was.
        if(token != null) {
            final String lastToken = PreferenceUtils.getLastDeviceToken();

            final NotificationSubscription notificationSubscription = new NotificationSubscription();
            notificationSubscription.setDeviceToken(token);
            // The old token is null if none was stored yet or the last unsubscribe succeeded.
            notificationSubscription.setOldDeviceToken(lastToken);

            updateNotificationSubscription(context, notificationSubscription, true);
        }
    }

    @Override
    public void unsubscribeForNotifications(final Context context) {
        final String lastToken = PreferenceUtils.getLastDeviceToken();

        // There is nothing to unsubscribe if no token was ever acknowledged or it was already
        // cleared.
        if(lastToken != null) {
            NotificationSubscription notificationSubscription = new NotificationSubscription();
            notificationSubscription.setDeviceToken(lastToken);

            updateNotificationSubscription(context, notificationSubscription, false);
        }
    }

    private void updateNotificationSubscription(final Context context,
                                               final NotificationSubscription notificationSubscription,
                                               final boolean subscribe)
    {
        // The subscribe flag goes to the backend and is also captured for the callback, so one
        // request path serves both directions.
        mMarketExecutorService.updateNotificationSubscription(notificationSubscription, new OnSuccessExtendedListener<Void>() {
            @Override
            public void onSilentRelogin() {

            }

            @Override
            public void onSuccess(Void result) {
                // Example: subscribing with token T stores T. A later unsubscribe sends T and, on
                // success, stores null, so a further unsubscribe does nothing.
                if(subscribe) {
                    PreferenceUtils.saveLastDeviceToken(notificationSubscription.getDeviceToken());
                } else {
                    PreferenceUtils.saveLastDeviceToken(null);
                }
            }

            @Override
            public void onFailed(RequestFailedInfo info) {
                // Failures are only logged, and the stored token is left unchanged.
                final String message = info.getMessage(context.getResources());
                Crashlytics.log(Log.ERROR, LOG_TAG, message);
            }
        }, subscribe);
    }
}
