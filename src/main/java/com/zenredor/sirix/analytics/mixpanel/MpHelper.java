/*
 * Declares the sending side of analytics on top of AnalyticsConfigurator: named events with or
 * without properties, a timer started by event name, and the language setting.
 */
package com.zenredor.sirix.analytics.mixpanel;

import com.zenredor.sirix.analytics.AnalyticsConfigurator;
import com.zenredor.sirix.utils.LanguageIdentifier;

import java.util.Map;

public interface MpHelper extends AnalyticsConfigurator {

    void startTimeEvent(String eventName);

    void trackEvent(String eventName);

    void trackEvent(String eventName, Map<String, Object> eventProperties);

    void trackEvent(String eventName, String propertyKey, Object propertyValue);

    void setLanguageIdentifier(LanguageIdentifier languageIdentifier);
}
