/*
 * Broadcast entry point that re-enables the zero balance popup through ZeroBalancePopupHelper, but
 * only for an intent carrying the allow-popup action; null intents and any other action are
 * ignored.
 */
package com.zenredor.sirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that ZeroBalancePopupHelper schedules when the user denies the zero balance
 * popup, and allows the popup again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ZeroBalancePopupHelper.ALLOW_ZERO_BALANCE_POPUP_ACTION.equals(intent.getAction())) {
            ZeroBalancePopupHelper.allowPopup(context);
        }
    }
}
