/*
 * Each getter wraps the matching SharedPreferences call in a catch of any Throwable. A value
 * stored under the key with a different type makes the platform getter throw ClassCastException,
 * so the caller's default comes back instead. A null prefs argument likewise yields the default.
 */
package com.zenredor.sirix.common;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Reads preferences, falling back to the default value if reading fails.
 */
public class SharedPreferencesHelper {

  public static int getInt(SharedPreferences prefs, String key, int defValue) {
    try {
      // A missing key already returns defValue from the platform; if the key holds a String, e.g.
      // "5", getInt throws and the catch returns defValue as well.
      return prefs.getInt(key, defValue);
    } catch (Throwable t) {
      return defValue;
    }
  }

  public static long getLong(SharedPreferences prefs, String key, long defValue) {
    try {
      return prefs.getLong(key, defValue);
    } catch (Throwable t) {
      return defValue;
    }
  }

  public static float getFloat(SharedPreferences prefs, String key, float defValue) {
    try {
      return prefs.getFloat(key, defValue);
    } catch (Throwable t) {
      return defValue;
    }
  }

  public static boolean getBoolean(SharedPreferences prefs, String key, boolean defValue) {
    try {
      return prefs.getBoolean(key, defValue);
    } catch (Throwable t) {
      return defValue;
    }
  }

  public static String getString(SharedPreferences prefs, String key, String defValue) {
    try {
      return prefs.getString(key, defValue);
    } catch (Throwable t) {
      return defValue;
    }
  }

  public static Set<String> getStringSet
          (SharedPreferences prefs, String key, Set<String> defValue) {
    // defValue may be null, and then null is what comes back for a missing or unreadable key.
    try {
      return prefs.getStringSet(key, defValue);
    } catch (Throwable t) {
      return defValue;
    }
  }

}
