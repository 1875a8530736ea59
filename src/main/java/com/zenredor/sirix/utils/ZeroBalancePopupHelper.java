/*
 * Keeps a persisted "denied" flag for the zero-balance popup in the default shared preferences. A
 * deny sets the flag and arms an alarm 24 hours later that broadcasts
 * ALLOW_ZERO_BALANCE_POPUP_ACTION to AlarmReceiver. allowPopup clears the flag, and isDeniedByUser
 * reads it.
 */
package com.zenredor.sirix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class ZeroBalancePopupHelper {
    /**
     * A fixed request code, so each deny targets the same PendingIntent.
     */
    private static final int ZERO_BALANCE_POPUP_PENDING_INTENT_CODE = 123454321;

    private static final int ZERO_BALANCE_POPUP_CANCEL_PERIOD_HOURS = 24;
    public static final String ALLOW_ZERO_BALANCE_POPUP_ACTION = "com.zenredor.sirix.ALLOW_ZERO_BALANCE_POPUP_ACTION";

    private static final String IS_DENIED_PREF_KEY = "IS_DENIED_PREF_KEY";

    /**
     * Marks the zero balance popup as denied and schedules an alarm that allows it again after N hours.
     */
    public static void handleDenyByUser(Context context) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_DENIED_PREF_KEY, true);
        editor.apply();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, ZERO_BALANCE_POPUP_CANCEL_PERIOD_HOURS);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALLOW_ZERO_BALANCE_POPUP_ACTION);
        // The fixed code and FLAG_UPDATE_CURRENT yield one PendingIntent, so a repeated deny
        // replaces the pending alarm and moves the reset to 24 hours after the latest deny.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ZERO_BALANCE_POPUP_PENDING_INTENT_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC fires by wall-clock time without waking the device, so delivery can wait until the
        // device is next awake.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Return true if user denied popup and it has not been allowed again yet
     */
    public static boolean isDeniedByUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the popup counts as allowed until the first deny.
        return prefs.getBoolean(IS_DENIED_PREF_KEY, false);
    }

    public static void allowPopup(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_DENIED_PREF_KEY, false);
        editor.apply();
    }
}
