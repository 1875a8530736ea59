/*
 * Handles one push payload per intent on the IntentService worker thread. It reads an account id,
 * message text and link from the extras and checks the account against the stored login. Empty or
 * repeated messages are dropped; otherwise it posts a notification that opens StartActivity with
 * the link as data. The shown text and link are saved to preferences first, so the same payload
 * arriving again is suppressed.
 */
package com.zenredor.sirix.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenredor.sirix.StartActivity;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

import java.util.Random;

public class NotificationsService extends IntentService {
  private static final String LOG_TAG = NotificationsService.class.getSimpleName();
  private static final String ACCOUNT_ID_PARAM = "accountId";
  private static final String MESSAGE_TEXT_PARAM = "messageText";
  private static final String LINK_PARAM = "link";

  private SharedPreferences mPreferences;
  private NotificationBuilder mNotificationBuilder = new NotificationBuilder();

  public static Intent createIntent(Context context, Bundle arguments) {
    Intent intent = new Intent(context, NotificationsService.class);
    intent.putExtras(arguments);
    return intent;
  }

  public NotificationsService() {
    super(NotificationsService.class.getCanonicalName());
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mPreferences = PreferenceUtils.getPreferences();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras != null) {

      String accountId = extras.getString(ACCOUNT_ID_PARAM);
      String messageText = extras.getString(MESSAGE_TEXT_PARAM);
      String link = extras.getString(LINK_PARAM);

      Credentials user = Credentials.restore(mPreferences);

      // A payload without accountId is shown to whoever is stored. With an accountId, it must
      // equal the stored login exactly, and a null login rejects it.
      boolean userOk = true;
      if (accountId != null) {
        if ((user.getLogin() != null) && (user.getLogin().compareTo(accountId) == 0)) {
          userOk = true;
        } else {
          userOk = false;
        }
      }
      // Empty or missing text shows nothing and is not stored, so the duplicate record keeps the
      // previous payload.
      if (userOk && !TextUtils.isEmpty(messageText)) {
        if (!isLastNotificationDuplicate(messageText, link)) {
          // Saved with commit before the notification is posted, so a redelivery handled right
          // after already counts this payload as the last one.
          PreferenceUtils.setLastNotificationText(messageText);
          PreferenceUtils.setLastNotificationLink(link);
          createDeepLinkNotification(link, messageText);
        }
      }
    } else {
      error("Got a push notification without any parameter");
    }
    // Releases the wake lock that NotificationsReceiver took for this intent.
    NotificationsReceiver.completeWakefulIntent(intent);
  }

  private void error(String message) {
    Crashlytics.log(Log.ERROR, LOG_TAG, message);
  }

  private void createDeepLinkNotification(String link, String messageText) {
    Intent deepLinkIntent = new Intent(getApplicationContext(), StartActivity.class);
    // NEW_TASK lets an activity start from this non-activity context, and CLEAR_TASK replaces any
    // existing task, so StartActivity begins fresh.
    deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    if(!TextUtils.isEmpty(link)){
      deepLinkIntent.setData(Uri.parse(link));
    }
    // The notification id is also the request code, so each notification keeps its own
    // PendingIntent and opens its own link.
    int notificationId = new Random().nextInt();
    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, deepLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = mNotificationBuilder.buildNotification(getApplicationContext(), messageText, pendingIntent);
    NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    notifyMgr.notify(notificationId, notification);
  }

  /**
   * Null text or link counts as empty, matching the empty defaults the getters return. Example:
   * after "Hi" with no link, a second "Hi" with no link is dropped, while "Hi" with a link is
   * shown.
   */
  public boolean isLastNotificationDuplicate(String messageText, String link) {
    if (messageText == null) {
      messageText = "";
    }
    if (link == null) {
      link = "";
    }
    String lastNotificationLink = PreferenceUtils.getLastNotificationLink();
    String lastNotificationText = PreferenceUtils.getLastNotificationText();
    return messageText.equals(lastNotificationText) && link.equals(lastNotificationLink);
  }
}
