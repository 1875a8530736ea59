// Stand-in for Tracker of the Google Analytics SDK (play-services-analytics), written from the app's
// callers. It sends nothing off the machine: hits go to the in-memory list of GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends hits for one tracking id. Values set on the tracker go with every later hit; a hit's own
 * values win over them. Keys are hit parameter names with a leading "&".
 */
public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mParams = new HashMap<String, String>();
    private boolean mExceptionReporting;
    private boolean mAutoActivityTracking;
    private int mSessionTimeout;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setHostname(String hostname) {
        set("&dh", hostname);
    }

    /** @param sampleRate the percentage of users whose hits are kept */
    public void setSampleRate(double sampleRate) {
        set("&sf", Double.toString(sampleRate));
    }

    /** @param seconds the idle time after which a new session starts */
    public void setSessionTimeout(int seconds) {
        mSessionTimeout = seconds;
    }

    public void enableExceptionReporting(boolean enable) {
        // Only the flag is kept and no handler for uncaught exceptions is installed, unlike the
        // SDK, which sends exception hits when this is enabled.
        mExceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mParams);
        hit.putAll(params);
        mAnalytics.addHit(hit);
    }
}
