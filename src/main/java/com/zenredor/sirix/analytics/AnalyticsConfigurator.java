/*
 * A setup contract with no tracking calls: onCreate receives the context, and the four setters
 * pass plain values whose use is up to each implementation.
 */
package com.zenredor.sirix.analytics;

import android.content.Context;

/**
 * Settings shared by every analytics helper: started once with the application context, then told
 * the account, environment, CRM support and current screen, which later hits carry.
 */
public interface AnalyticsConfigurator {

    void onCreate(Context context);

    void setAccountId(String accountId);

    void setEnvironment(String environment);

    void setCRM(boolean isCRM);

    void setScreenName(String screenName);
}
