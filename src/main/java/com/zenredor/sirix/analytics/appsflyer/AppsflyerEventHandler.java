/*
 * Contract for sending fixed business events, or any named event, to AppsFlyer.
 */
package com.zenredor.sirix.analytics.appsflyer;

public interface AppsflyerEventHandler {
    void successfulSignUp();
    void openPositionSuccess();
    void closePositionSuccess();
    void createPendingSuccess();
    void createAccountFinished(boolean success, String accountDetailsName);
    void trackEvent(String eventName);
}
