/*
 * Contract for following user sessions through log-in, log-out and activity pause and resume
 * transitions.
 */
package com.zenredor.sirix.analytics;

public interface UserSessionTracker {
    void handleLogIn();
    void handleLogOut();
    void handleActivityPaused();
    void handleActivityResumed();
}
