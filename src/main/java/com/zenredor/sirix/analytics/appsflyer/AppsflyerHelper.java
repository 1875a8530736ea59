/*
 * Adds raw event sending to the shared analytics configuration contract for AppsFlyer.
 */
package com.zenredor.sirix.analytics.appsflyer;

import com.zenredor.sirix.analytics.AnalyticsConfigurator;

public interface AppsflyerHelper extends AnalyticsConfigurator {
    void trackEvent(String eventName);
}
