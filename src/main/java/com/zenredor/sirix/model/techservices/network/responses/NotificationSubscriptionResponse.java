package com.zenredor.sirix.model.techservices.network.responses;

/**
 * Dummy subscription response that always reports success.
 */
public class NotificationSubscriptionResponse {

    /**
     * Always reports success; no server data is read.
     */
    public boolean isSuccess() {
        return true;
    }
}
