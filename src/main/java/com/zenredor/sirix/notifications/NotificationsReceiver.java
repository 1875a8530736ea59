/*
 * Receives Google Cloud Messaging broadcasts and passes regular messages, with their extras, to
 * NotificationsService as a wakeful service. A message of any other type, or one without extras,
 * is only logged to Crashlytics as an error, and the service is not started.
 */
package com.zenredor.sirix.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationsReceiver extends WakefulBroadcastReceiver {
  private static final String LOG_TAG = NotificationsReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    // A null message type also falls into the logging branch, because equals on the constant
    // returns false for null.
    String messageType = gcm.getMessageType(intent);
    if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
      Bundle data = intent.getExtras();
      if (data != null) {
        // The service is started with startWakefulService, so the receiver holds
        // a wake lock for it.
        startWakefulService(context, NotificationsService.createIntent(context, data));
      } else {
        Crashlytics.log(Log.ERROR, LOG_TAG, "Trying to start intent with null extras: "+intent);
      }
    } else {
      String message = "Unexpected push message type: " + messageType;
      Crashlytics.log(Log.ERROR, LOG_TAG, message);
    }
  }
}
