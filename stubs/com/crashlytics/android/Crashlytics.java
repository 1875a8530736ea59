// Stand-in for Crashlytics of the Fabric crash-reporting SDK (2.x), written from the app's callers. It
// sends nothing off the machine: log lines and keys are kept in memory.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the log lines and key values that a crash report would carry.
 */
public class Crashlytics {

    private static final List<String> LOG = new ArrayList<String>();
    private static final Map<String, String> KEYS = new HashMap<String, String>();

    private Crashlytics() {
    }

    /** Keeps the line for the report. */
    public static void log(String message) {
        synchronized (LOG) {
            LOG.add(message);
        }
    }

    /** Keeps the line for the report and writes it to the device log too. */
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        log(tag + ": " + message);
    }

    /** A key value the report carries; a later value of the key replaces it. */
    public static void setString(String key, String value) {
        synchronized (KEYS) {
            KEYS.put(key, value);
        }
    }

    /** The lines logged so far, oldest first. */
    public static List<String> getLog() {
        synchronized (LOG) {
            return Collections.unmodifiableList(new ArrayList<String>(LOG));
        }
    }
}
