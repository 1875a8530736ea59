/*
 * Starts AppsFlyer tracking with the brand key and sends named events, and does nothing when
 * constructed with analytics disabled. onCreate must run before trackEvent, since it stores the
 * Context used for sending. The account, environment, CRM and screen-name setters are no-ops.
 */
package com.zenredor.sirix.analytics.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenredor.sirix.brand.Brand;

public class AppsflyerHelperImpl implements AppsflyerHelper {

    private static final String LOG_TAG = AppsflyerHelperImpl.class.getSimpleName();
    private final boolean mIsAnalyticEnabled;
    private final AppsFlyerConversionListener mAppsFlyerConversionListener;
    private Context mContext;

    public AppsflyerHelperImpl(boolean isAnalyticEnabled, AppsFlyerConversionListener appsFlyerConversionListener) {
        mIsAnalyticEnabled = isAnalyticEnabled;
        mAppsFlyerConversionListener = appsFlyerConversionListener;
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;

        if(mIsAnalyticEnabled) {
            // The cast requires the passed Context to be the Application itself; any other Context
            // throws ClassCastException here.
            Application application = (Application) context;
            String key = Brand.APPS_FLYER_KEY;
            // With no key, neither tracking is started nor the conversion listener registered, so
            // the relay in SirixAnalytics gets no callbacks from here.
            if (key != null) {
                AppsFlyerLib.getInstance().startTracking(application, key);
                AppsFlyerLib.getInstance().registerConversionListener(application, mAppsFlyerConversionListener);
            }
        }
    }

    @Override
    public void setAccountId(String login) {
        // not implemented
    }

    @Override
    public void setEnvironment(String server) {
        // not implemented
    }

    @Override
    public void setCRM(boolean CRM) {
        // not implemented
    }

    @Override
    public void setScreenName(String screenName) {
        // not implemented
    }

    @Override
    public void trackEvent(String eventName) {
        if (mIsAnalyticEnabled) {
            // The event is sent with no value map.
            AppsFlyerLib.getInstance().trackEvent(mContext, eventName, null);
        }
    }
}
