/*
 * Sends analytics events to Mixpanel, stamping each with common properties built from state stored
 * by the setters plus the brand name. onCreate must run first: until it does, the Mixpanel
 * instance is null and every tracking call and setAccountId does nothing. Each trackEvent overload
 * builds a fresh property object, lays caller values over it, records the event and flushes at
 * once. Tracking and timing happen only when analytics was enabled at construction.
 */
package com.zenredor.sirix.analytics.mixpanel;

import android.content.Context;
import android.util.Log;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.utils.Language;
import com.zenredor.sirix.utils.LanguageIdentifier;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking calls of this class are performed only if analytics is enabled.
 */
public class MpHelperImpl implements MpHelper {
    /**
     * Fixed at construction; it gates tracking and timing, but not identify in setAccountId.
     */
    private boolean mIsAnalyticEnabled;
    /**
     * Null until onCreate; every method checks it, so calls made earlier are silently ignored.
     */
    private MixpanelAPI mMixPanel;

    private static final String LOG_TAG = MpHelperImpl.class.getSimpleName();

    private static final String YES = "Yes";
    private static final String NO = "No";
    private static final String CLIENT_TYPE_VALUE = "Android";

    /**
     * Copied into every event; stays null until setEnvironment is called.
     */
    private String mEnvironment;
    /**
     * Sent as "Yes" or "No"; defaults to false, so events report "No" until setCRM(true).
     */
    private boolean mIsCRM;
    /**
     * Must be set before any trackEvent call, because getProperties reads the current language
     * through it.
     */
    private LanguageIdentifier mLanguageIdentifier;

    public MpHelperImpl(boolean mIsAnalyticEnabled) {
        this.mIsAnalyticEnabled = mIsAnalyticEnabled;
    }

    @Override
    public void onCreate(Context context) {
        String mixPanelKey = Brand.MIX_PANEL_KEY;
        mMixPanel = MixpanelAPI.getInstance(context, mixPanelKey);
    }

    @Override
    public void setAccountId(String accountId) {
        if (getMixPanel() != null) {
            // Ties later events to this account id; unlike the tracking calls, it runs even when
            // analytics is disabled.
            getMixPanel().identify(accountId);
        }
    }

    @Override
    public void setEnvironment(String environment) {
        this.mEnvironment = environment;
    }

    @Override
    public void setCRM(boolean isCrm) {
        this.mIsCRM = isCrm;
    }

    @Override
    public void setScreenName(String screenName) {
    }

    @Override
    public void trackEvent(String event, Map<String, Object> map) {
        if (getMixPanel() != null && mIsAnalyticEnabled) {
            JSONObject properties = getProperties();
            try {
                // Caller entries are put after the common ones, so a key equal to a common name
                // wins, e.g. an "Environment" entry replaces the stored environment.
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    properties.put(e.getKey(), e.getValue());
                }
            } catch (JSONException e) {
                // A failing put stops copying the remaining entries, but the event is still
                // tracked with what was added.
                Log.wtf(LOG_TAG, e);
            }
            getMixPanel().track(event, properties);
            logEvent(event, properties);
            // Flushing sends queued events immediately instead of waiting for Mixpanel's own
            // batching.
            getMixPanel().flush();
        }
    }

    @Override
    public void trackEvent(String eventName, String name, Object value) {
        if (getMixPanel() != null && mIsAnalyticEnabled) {
            JSONObject properties = getProperties();
            try {
                // The same override rule applies: a name equal to a common property replaces its
                // value.
                properties.put(name, value);
            } catch (JSONException e) {
                Log.wtf(LOG_TAG, e);
            }
            getMixPanel().track(eventName, properties);
            logEvent(eventName, properties);
            getMixPanel().flush();
        }
    }

    @Override
    public void trackEvent(String eventName) {
        if (getMixPanel() != null && mIsAnalyticEnabled) {
            JSONObject properties = getProperties();
            getMixPanel().track(eventName, properties);
            logEvent(eventName, properties);
            getMixPanel().flush();
        }
    }

    @Override
    public void startTimeEvent(String eventName) {
        if (getMixPanel() != null && mIsAnalyticEnabled) {
            // Mixpanel records the start time and adds the elapsed duration to the next event
            // tracked under this name.
            getMixPanel().timeEvent(eventName);
        }
    }

    @Override
    public void setLanguageIdentifier(LanguageIdentifier langId) {
        mLanguageIdentifier = langId;
    }

    protected MixpanelAPI getMixPanel() {
        return mMixPanel;
    }

    /**
     * Get current language
     */
    protected Language getLanguage() {
        return mLanguageIdentifier.getCurrentLanguage();
    }


    protected String getCurrentLanguage() {
        return mLanguageIdentifier.getCurrentLanguage().language;
    }

    protected String getBrandName() {
        return Brand.getName();
    }

    /**
     * A new object on each call keeps caller values from one event out of the next.
     */
    private JSONObject getProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put(SuperProperty.ENVIRONMENT.superProperty, mEnvironment);
            properties.put(SuperProperty.CLIENT_TYPE.superProperty, CLIENT_TYPE_VALUE);
            properties.put(SuperProperty.BROKER_NAME.superProperty, getBrandName());
            properties.put(SuperProperty.CRM.superProperty, mIsCRM ? YES : NO);

            // The language property is added only when a current language exists; otherwise it is
            // left out.
            if (getLanguage() != null) {
                properties.put(SuperProperty.FRONT_END_LANGUAGE.superProperty, getCurrentLanguage());
            }
        } catch (JSONException e) {
            // On failure the properties added before the error are still returned.
            Log.wtf(LOG_TAG, e);
        }
        return properties;
    }

    private void logEvent(final String event, final JSONObject properties) {
    }

    /**
     * Maps each common property to the key name sent to Mixpanel.
     */
    private enum SuperProperty {
        ENVIRONMENT("Environment"),
        CLIENT_TYPE("Front End"),
        BROKER_NAME("Broker"),
        CRM("Does Broker Have CRM"),
        FRONT_END_LANGUAGE("Front End Language"),
        BUILD_ID("Build id (dev)");

        String superProperty;

        SuperProperty(String property) {
            this.superProperty = property;
        }
    }
}
