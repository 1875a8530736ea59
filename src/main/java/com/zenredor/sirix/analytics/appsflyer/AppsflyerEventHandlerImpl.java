/*
 * Maps each business outcome to a fixed AppsFlyer event name from the private Event enum and hands
 * it to the AppsflyerHelper, which does the sending.
 */
package com.zenredor.sirix.analytics.appsflyer;

public class AppsflyerEventHandlerImpl implements AppsflyerEventHandler {

    private static String ACCOUNT_TYPE_LIVE = "LIVE";
    private static String ACCOUNT_TYPE_DEMO = "DEMO";
    private AppsflyerHelper mAppsflyerHelper;

    public AppsflyerEventHandlerImpl(AppsflyerHelper appsflyerHelper) {
        mAppsflyerHelper = appsflyerHelper;
    }

    @Override
    public void successfulSignUp() {
        mAppsflyerHelper.trackEvent(Event.SUCCESSFUL_SIGN_UP.value);
    }

    @Override
    public void openPositionSuccess() {
        mAppsflyerHelper.trackEvent(Event.SUCCESSFUL_OPEN_POSITION.value);
    }

    @Override
    public void closePositionSuccess() {
        mAppsflyerHelper.trackEvent(Event.SUCCESSFUL_CLOSE_POSITION.value);
    }

    @Override
    public void createPendingSuccess() {
        mAppsflyerHelper.trackEvent(Event.SUCCESSFUL_PLACED_PENDING_POSITION.value);
    }

    @Override
    public void createAccountFinished(boolean success, String accountDetailsName) {
        // Sends nothing on failure or a null name. Matching is exact and case-sensitive: "DEMO"
        // sends "Registration - Demo" and "LIVE" sends "Registration - Real", while any other
        // name, such as "live", sends nothing.
        if (success && null != accountDetailsName) {
            if (accountDetailsName.equals(ACCOUNT_TYPE_DEMO)) {
                mAppsflyerHelper.trackEvent(Event.SUCCESSFUL_REGISTRATION_DEMO.value);
            } else if (accountDetailsName.equals(ACCOUNT_TYPE_LIVE)) {
                mAppsflyerHelper.trackEvent(Event.SUCCESSFUL_REGISTRATION_LIVE.value);
            }
        }
    }

    @Override
    public void trackEvent(String eventName) {
        mAppsflyerHelper.trackEvent(eventName);
    }

    /**
     * Each value is the exact event name sent to AppsFlyer, so editing one changes the name that
     * is recorded.
     */
    private enum Event {
        SUCCESSFUL_SIGN_UP("Successful Signup"),
        SUCCESSFUL_OPEN_POSITION("Open Position"),
        SUCCESSFUL_CLOSE_POSITION("Close Position"),
        SUCCESSFUL_PLACED_PENDING_POSITION("Pending Order"),
        SUCCESSFUL_REGISTRATION_DEMO("Registration - Demo"),
        SUCCESSFUL_REGISTRATION_LIVE("Registration - Real");

        String value;

        Event(String value) {
            this.value = value;
        }
    }
}
