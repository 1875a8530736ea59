/*
 * Contract for registering and unregistering this device for push notifications, given an Android
 * Context.
 */
package com.zenredor.sirix.model.frontend.providers.notification;

import android.content.Context;

import com.zenredor.sirix.model.frontend.IUiEventSubscriber;

public interface INotificationSubscriptionExecutor extends IUiEventSubscriber {
    void subscribeForNotifications(Context context);
    void unsubscribeForNotifications(Context context);
}
