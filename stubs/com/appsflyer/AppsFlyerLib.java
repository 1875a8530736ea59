// Stand-in for AppsFlyerLib of the AppsFlyer attribution SDK (4.x API), written from the app's callers.
// It sends nothing off the machine: what the app hands it is kept in memory.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The attribution client. Tracking starts with a developer key; tracked events are kept in memory.
 * The conversion listener hears only what is handed to it: no attribution data arrives by itself.
 */
public class AppsFlyerLib {

    private static final String PREFERENCES = "appsflyer-data";
    private static final String KEY_UID = "uid";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;
    private final List<Map<String, Object>> mEvents = new ArrayList<Map<String, Object>>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking the application under the developer key.
     */
    public synchronized void startTracking(Application application, String devKey) {
        // Only the key is kept, and that is what lets later trackEvent calls through; no launch
        // event is recorded, unlike the SDK, which reports an app launch when tracking starts.
        mDevKey = devKey;
    }

    public synchronized void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        mConversionListener = listener;
    }

    /** The registered conversion listener, null before one is registered. */
    public synchronized AppsFlyerConversionListener getConversionListener() {
        return mConversionListener;
    }

    /**
     * Records an in-app event with its values (null for none). Events before tracking has started are
     * dropped.
     */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (mDevKey == null) {
            return;
        }
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("eventName", eventName);
        if (eventValues != null) {
            event.put("eventValues", new HashMap<String, Object>(eventValues));
        }
        mEvents.add(event);
    }

    /** The events tracked so far, oldest first; each has "eventName" and, when given, "eventValues". */
    public synchronized List<Map<String, Object>> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<Map<String, Object>>(mEvents));
    }

    /**
     * The id of this installation: made at the first call and kept in the app's private preferences.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
