/*
 * Stores and reads a few strings in one private SharedPreferences file, named after the
 * LoginService class and opened through the global context. The device token is written with
 * apply, which returns before the disk write. Notification text and link are written with commit,
 * which writes before returning. Missing values read back as null for the device token and as an
 * empty string for notification text and link.
 */
package com.zenredor.sirix.model.techservices.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenredor.sirix.model.techservices.LoginService;

import veldedor.core.Global;

public class PreferenceUtils {

    public static final String REMEMBER_ME = "60f817e7-bee5-46b8-94ce-9a3f5ab58a64";
    public static final String OLD_REMEMBER_ME = "remember_me";
    public static final String LAST_DEVICE_TOKEN = "396b0e7d-e50a-48fa-9a4c-4e313001fb39";

    private static final String LAST_NOTIFICATION_TEXT_KEY = "LAST_NOTIFICATION_TEXT_KEY";
    private static final String LAST_NOTIFICATION_LINK_KEY = "LAST_NOTIFICATION_LINK_KEY";

    /**
     * Every accessor reads or writes through this method, so all keys share one file. Renaming the
     * file here would leave values stored under the old name unread.
     */
    public synchronized static SharedPreferences getPreferences() {
        return Global.getContext().getSharedPreferences(LoginService.class.getName(), Context.MODE_PRIVATE);
    }

    public static void saveLastDeviceToken(String deviceToken){
        SharedPreferences pref = getPreferences();
        pref.edit().putString(LAST_DEVICE_TOKEN, deviceToken).apply();
    }

    public static String getLastDeviceToken() {
        return getPreferences().getString(LAST_DEVICE_TOKEN, null);
    }

    public static void setLastNotificationText(String lastNotificationText) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(LAST_NOTIFICATION_TEXT_KEY, lastNotificationText);
        editor.commit();
    }

    public static String getLastNotificationText() {
        return getPreferences().getString(LAST_NOTIFICATION_TEXT_KEY, "");
    }

    public static void setLastNotificationLink(String lastNotificationLink) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(LAST_NOTIFICATION_LINK_KEY, lastNotificationLink);
        editor.commit();
    }

    public static String getLastNotificationLink() {
        return getPreferences().getString(LAST_NOTIFICATION_LINK_KEY, "");
    }

}
