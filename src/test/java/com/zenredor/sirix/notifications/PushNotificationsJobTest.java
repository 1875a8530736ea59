/*
 * Plays push messages into the app as broadcasts from the push service, then checks what the
 * notification manager shows and where a tap leads. After login the app registers a device token
 * with the test server. A push for the logged-in account becomes a notification whose content
 * intent opens StartActivity; that activity hands on to LoginActivity, marked as coming from a
 * notification, and leaves the push's link with the deep links manager. Pushes for another
 * account, and repeats, add no notification. The push helper delivers each message and waits for
 * NotificationsService to finish before any assertion runs.
 */
package com.zenredor.sirix.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.SirixApplication;
import com.zenredor.sirix.StartActivity;
import com.zenredor.sirix.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The device subscribes for pushes after log-in; a push is shown as a notification whose tap opens the app at its link. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsJobTest {

    /**
     * Each test gets its own server, which records the device tokens mapped to each account.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void subscribedDeviceShowsPushAndItsTapOpensTheLink() throws Exception {
        AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        // Waits until the subscription has reached the server, so the push below arrives at a
        // subscribed device.
        AppDriver.waitFor("the device mapped on the server", () -> !server.get().deviceTokens(AppDriver.DEMO_ID).isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        push(app, AppDriver.DEMO_ID, "EURUSD is up 1% today", "sirix://open/Order/EURUSD");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the push was neither shown twice nor merged with others.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("EURUSD is up 1% today", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Prints the title and text to the test output only; nothing is asserted on the title.
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        // Fires the notification's tap intent; Robolectric records the activity it starts rather
        // than running it.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // setup() takes StartActivity through create, start and resume, where it picks the next
        // screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent still carries the marker NotificationTracker looks for.
        assertTrue(new NotificationTracker().isIntentFromNotification(next));
        // The push's link was kept for use after login.
        assertFalse(((SirixApplication) app).getDeepLinksManager().isEmpty());
    }

    @Test
    public void pushForAnotherAccountOrRepeatedIsNotShown() {
        AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // Another account's id, so this push must not be shown.
        push(app, "100002", "For someone else", null);
        push(app, null, "For everyone", null);
        // The same text with no account, sent twice, is shown only once.
        push(app, null, "For everyone", null);
        push(app, AppDriver.DEMO_ID, "For me", "sirix://open/Deposit");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        // Sorted so the assertion does not depend on the order in which the manager lists
        // notifications.
        Collections.sort(shown);
        assertEquals(Arrays.asList("For everyone", "For me"), shown);
    }

    /** A push message as the push service hands it to the app's receiver. */
    private static void push(Context context, String accountId, String text, String link) {
        // The action, category and package aim the broadcast at the app's own push receiver; the
        // text goes in the messageText extra.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra("messageText", text);
        // Without accountId the push is for whoever is logged in, as the second test shows.
        if (accountId != null) {
            message.putExtra("accountId", accountId);
        }
        if (link != null) {
            message.putExtra("link", link);
        }
        context.sendBroadcast(message);
        // Delivers the broadcast queued on the main looper, then waits for the service the
        // receiver started.
        ShadowLooper.idleMainLooper();
        AppDriver.waitForServices(NotificationsService.class);
    }
}
