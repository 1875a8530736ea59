/*
 * Builds one notification that cancels itself when tapped and fires the given PendingIntent. It
 * shows the launcher icon at both sizes and a title formed by formatting one string resource with
 * the brand name. The given text serves as the collapsed line and as the expanded big text.
 */
package com.zenredor.sirix.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.zenredor.sirix.R;

public class NotificationBuilder {

    public Notification buildNotification(Context context, String text, PendingIntent pendingIntent) {

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(String.format(context.getString(R.string.name_trader), context.getString(R.string.brand_name)))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(text));

        return builder.build();
    }
}
