/*
 * Builds the request that maps device tokens to a session for push notifications. The session id
 * comes from the NotificationSubscription itself. getPayload adds the new and old tokens when
 * present and a fixed push-provider pair, and NotificationSubscriptionResponseParser reads the
 * reply.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.data.NotificationSubscription;
import com.zenredor.sirix.model.techservices.network.parsers.NotificationSubscriptionResponseParser;
import com.zenredor.sirix.model.techservices.network.responses.NotificationSubscriptionResponse;

public class NotificationSubscriptionDescriptor extends SessionRequestDescriptor<NotificationSubscriptionResponse>{
    /**
     * Supplies the session id, read once in the constructor, and the tokens, read again on each
     * getPayload call.
     */
    private NotificationSubscription mNotificationSubscription;

    public NotificationSubscriptionDescriptor(NotificationSubscription notificationSubscription) {
        super(new NotificationSubscriptionResponseParser(), notificationSubscription.getSessionId());
        this.mNotificationSubscription = notificationSubscription;
    }

    @Override
    public String getUrl() {
        return "/Mobile/Map";
    }

    @Override
    protected String getPayload() {
        // Strings are immutable, so each concat result is reassigned, and the tokens are appended
        // without URL encoding.
        String queryParams = super.getPayload();
        String deviceToken = mNotificationSubscription.getDeviceToken();
        if (deviceToken != null) {
            queryParams = queryParams.concat("deviceToken=").concat(deviceToken).concat("&");
        }
        String oldDeviceToken = mNotificationSubscription.getOldDeviceToken();
        // The old token is sent only when present, e.g.
        // sessionID=s&deviceToken=n&oldDeviceToken=o& followed by the provider pair.
        if (oldDeviceToken != null) {
            queryParams = queryParams.concat("oldDeviceToken=").concat(oldDeviceToken).concat("&");
        }
        // The provider pair is added on every call, even when both tokens are null.
        queryParams = queryParams.concat("pushProvider=GCM").concat("&");
        return queryParams;
    }
}
