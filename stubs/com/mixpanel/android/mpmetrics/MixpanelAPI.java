// Stand-in for MixpanelAPI of the Mixpanel analytics SDK (getInstance(Context, String) API), written
// from the app's callers. It sends nothing off the machine: tracked events are kept in memory.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics client of one project token. Each tracked event is kept as
 * {"event": name, "properties": {...}}; the properties carry the identified user as "distinct_id" and,
 * for an event whose timer was started, the seconds since as "duration".
 */
public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<String, MixpanelAPI>();

    private final String mToken;
    private String mDistinctId;
    private final Map<String, Long> mEventTimers = new HashMap<String, Long>();
    private final List<JSONObject> mEvents = new ArrayList<JSONObject>();

    private MixpanelAPI(String token) {
        mToken = token;
    }

    /** The client of the project token; one per token. */
    public static MixpanelAPI getInstance(Context context, String token) {
        synchronized (INSTANCES) {
            MixpanelAPI instance = INSTANCES.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(token);
                INSTANCES.put(token, instance);
            }
            return instance;
        }
    }

    /** Tracked events from now on belong to this user. */
    public synchronized void identify(String distinctId) {
        mDistinctId = distinctId;
    }

    /** Starts the timer of an event; the next track of the event reports the time since. */
    public synchronized void timeEvent(String eventName) {
        mEventTimers.put(eventName, System.currentTimeMillis());
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject eventProperties = properties != null ? new JSONObject(properties.toString()) : new JSONObject();
            eventProperties.put("token", mToken);
            // Before identify is called, the property is left out, unlike the SDK, which sends a
            // generated anonymous id.
            if (mDistinctId != null) {
                eventProperties.put("distinct_id", mDistinctId);
            }
            Long started = mEventTimers.remove(eventName);
            if (started != null) {
                // The key here is "duration", unlike the Mixpanel SDK, which calls the timed
                // length "$duration"; the value is in seconds with the milliseconds kept, so 1500
                // ms gives 1.5.
                eventProperties.put("duration", (System.currentTimeMillis() - started) / 1000.0);
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("properties", eventProperties);
            mEvents.add(event);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Event " + eventName + " cannot be recorded", e);
        }
    }

    /** Nothing leaves the machine, so there is nothing queued to send: the events stay in memory. */
    public void flush() {
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<JSONObject> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<JSONObject>(mEvents));
    }
}
