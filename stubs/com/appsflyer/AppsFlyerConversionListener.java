// Stand-in for AppsFlyerConversionListener of the AppsFlyer attribution SDK (4.x API), written from
// the app's callers.
package com.appsflyer;

import java.util.Map;

/**
 * Hears the install and app-open attribution data of the attribution service.
 */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
