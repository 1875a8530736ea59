/*
 * Builds the request that unregisters a device token from push notifications, taking the session
 * id from the NotificationSubscription and reading the reply with
 * NotificationSubscriptionResponseParser.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.data.NotificationSubscription;
import com.zenredor.sirix.model.techservices.network.parsers.NotificationSubscriptionResponseParser;
import com.zenredor.sirix.model.techservices.network.responses.NotificationSubscriptionResponse;

public class NotificationUnsubscriptionDescriptor extends SessionRequestDescriptor<NotificationSubscriptionResponse> {
    private NotificationSubscription mNotificationSubscription;

    public NotificationUnsubscriptionDescriptor(NotificationSubscription notificationSubscription) {
        super(new NotificationSubscriptionResponseParser(), notificationSubscription.getSessionId());
        this.mNotificationSubscription = notificationSubscription;
    }

    @Override
    public String getUrl() {
        return "/Mobile/Unregister";
    }

    @Override
    protected String getPayload() {
        String queryParams = super.getPayload();
        String deviceToken = mNotificationSubscription.getDeviceToken();
        // Both the token and the provider pair depend on a non-null token. With a null token, the
        // payload is only sessionID=s&, unlike the subscription request, which always sends the
        // provider.
        if (deviceToken != null) {
            queryParams = queryParams.concat("deviceToken=").concat(deviceToken).concat("&");
            queryParams = queryParams.concat("pushProvider=GCM").concat("&");
        }
        return queryParams;
    }

}
