/*
 * Broadcast receiver that clears the shared DataFormatter when a time, date or time zone change
 * broadcast arrives.
 */
package com.zenredor.sirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public class ConfigurationChangeReceiver extends BroadcastReceiver {

    public static final List<String> ACTION_EVENTS = Arrays.asList(Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED);

    public ConfigurationChangeReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action, including a null one, matches nothing in ACTION_EVENTS and is ignored.
        if(ACTION_EVENTS.contains(action)){
            //need to reset formatters.
            AppSingletons.getDataFormatter().clear();
        }
    }
}
