// Stand-in for GoogleAnalytics of the Google Analytics SDK (play-services-analytics), written from the
// app's callers. It sends nothing off the machine: the hits its trackers send are kept in memory.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The analytics service of the app: it makes trackers and keeps every hit they send.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private int mLocalDispatchPeriod;
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** @param seconds how often queued hits would be dispatched */
    public void setLocalDispatchPeriod(int seconds) {
        // The period is only stored and hits are never dispatched, unlike the SDK, which sends
        // queued hits on this schedule.
        mLocalDispatchPeriod = seconds;
    }

    /** A new tracker for the tracking id ("&tid" of its hits). */
    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    synchronized void addHit(Map<String, String> hit) {
        mHits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mHits));
    }
}
