/*
 * Static entry point that builds the analytics stack once and lets the app configure and reach it.
 * Three helpers (Google Analytics, Mixpanel, AppsFlyer) are created with analytics enabled. Each
 * is wrapped by an event handler, and the three handlers are combined into the single EventTracker
 * returned by getEventTracker. onCreate must run first, at application start-up, to give the
 * helpers a Context and identifiers and to set the bottom-screen set that setScreenName filters
 * against. Account, environment, CRM and screen-name setters go to the Google Analytics and
 * Mixpanel helpers only, while AppsFlyer gets events plus install-attribution callbacks relayed to
 * an optional app listener.
 */
package com.zenredor.sirix.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.zenredor.sirix.analytics.appsflyer.AppsflyerEventHandler;
import com.zenredor.sirix.analytics.appsflyer.AppsflyerEventHandlerImpl;
import com.zenredor.sirix.analytics.appsflyer.AppsflyerHelper;
import com.zenredor.sirix.analytics.appsflyer.AppsflyerHelperImpl;
import com.zenredor.sirix.analytics.ga.GaEventHandler;
import com.zenredor.sirix.analytics.ga.GaEventHandlerImpl;
import com.zenredor.sirix.analytics.ga.GaHelper;
import com.zenredor.sirix.analytics.ga.GaHelperImpl;
import com.zenredor.sirix.analytics.mixpanel.MpEventHandler;
import com.zenredor.sirix.analytics.mixpanel.MpEventHandlerImpl;
import com.zenredor.sirix.analytics.mixpanel.MpHelper;
import com.zenredor.sirix.analytics.mixpanel.MpHelperImpl;
import com.zenredor.sirix.utils.BrandIdentifier;
import com.zenredor.sirix.utils.LanguageIdentifier;
import com.zenredor.sirix.utils.LocaleIdentifier;

import java.util.Map;
import java.util.Set;

public class SirixAnalytics {
    private static final String LOG_TAG = SirixAnalytics.class.getSimpleName();

    private static boolean sAllowBottomScreens; // must be protected with lock, mutex
    private static Set<String> sBottomScreens;
    /**
     * Read at callback time, so it can be set before or after onCreate; while it is null,
     * AppsFlyer attribution callbacks are dropped.
     */
    private static AppsFlyerListener sAppsFlyerListener;

    private static GaHelper sGaHelper = new GaHelperImpl(true);
    private static MpHelper sMpHelper = new MpHelperImpl(true);
    /**
     * Static fields initialise in text order, so this relay must stay above sAppsflyerHelper,
     * which receives it; placed below, the helper would get null. The same order rule ties each
     * handler to the helper above it and the tracker to the handlers.
     */
    private static AppsFlyerConversionListener sAppsFlyerConversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> installConversionData) {
            if (sAppsFlyerListener != null) sAppsFlyerListener.onInstallConversionDataLoaded(installConversionData);
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            if (sAppsFlyerListener != null) sAppsFlyerListener.onInstallConversionFailure(errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            if (sAppsFlyerListener != null) sAppsFlyerListener.onAppOpenAttribution(attributionData);
        }

        // Attribution failures are not relayed because AppsFlyerListener declares no matching
        // method.
        @Override
        public void onAttributionFailure(String errorMessage) {}
    };

    private static AppsflyerHelper sAppsflyerHelper = new AppsflyerHelperImpl(true, sAppsFlyerConversionListener);
    private static GaEventHandler sGoogleAnalyticsEventHandler = new GaEventHandlerImpl(sGaHelper);
    private static MpEventHandler sMixPanelEventHandler = new MpEventHandlerImpl(sMpHelper);
    private static AppsflyerEventHandler sAppsflyerEventHandler = new AppsflyerEventHandlerImpl(sAppsflyerHelper);

    private static EventTracker sEventTracker = new EventTrackerImpl(sMixPanelEventHandler, sGoogleAnalyticsEventHandler, sAppsflyerEventHandler);

    public static EventTracker getEventTracker() {
        return sEventTracker;
    }

    //should be called from Application#onCreate
    public static void onCreate(Context context, Set<String> bottomScreen, LocaleIdentifier localeIdentifier,
                                LanguageIdentifier languageIdentifier, BrandIdentifier brandIdentifier) {
        sGaHelper.onCreate(context);
        sGaHelper.setLocaleIdentifier(localeIdentifier);
        sGaHelper.setBrandIdentifier(brandIdentifier);
        sMpHelper.onCreate(context);
        sMpHelper.setLanguageIdentifier(languageIdentifier);
        sAppsflyerHelper.onCreate(context);
        setBottomScreens(bottomScreen);
    }

    public static void setAccountId(String login) {
        sGaHelper.setAccountId(login);
        sMpHelper.setAccountId(login);
    }

    public static void setEnvironment(String server) {
        sGaHelper.setEnvironment(server);
        sMpHelper.setEnvironment(server);
    }

    private static void setBottomScreens(Set<String> bottomScreens) {
        sBottomScreens = bottomScreens;
    }

    public static void setCRM(boolean CRM) {
        sGaHelper.setCRM(CRM);
        sMpHelper.setCRM(CRM);
    }

    /**
     * Screens listed in sBottomScreens are skipped unless sAllowBottomScreens is set. For example,
     * with bottom screens {"Quotes"} and the flag false, "Quotes" is dropped and "Chart" is
     * forwarded. sBottomScreens is dereferenced here, so onCreate must have run with a non-null
     * set or this throws NullPointerException. This method shares the class lock with
     * setAllowBottomScreens, so the flag it reads is consistent.
     */
    public static synchronized void setScreenName(String screenName) {
        if (!sBottomScreens.contains(screenName) || sAllowBottomScreens) {
            sGaHelper.setScreenName(screenName);
            sMpHelper.setScreenName(screenName);
        }
    }

    public static synchronized void setAllowBottomScreens(boolean isAllow) {
        sAllowBottomScreens = isAllow;
    }

    public static void setAppsFlyerListener(AppsFlyerListener appsFlyerListener) {
        sAppsFlyerListener = appsFlyerListener;
    }

    /**
     * Callback contract for the app to receive AppsFlyer install conversion and app-open
     * attribution data, registered through setAppsFlyerListener.
     */
    public interface AppsFlyerListener {
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
        void onInstallConversionFailure(String errorMessage);
        void onAppOpenAttribution(Map<String, String> attributionData);
    }
}
