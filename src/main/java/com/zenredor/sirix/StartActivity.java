/*
 * An entry screen with no UI of its own. It passes any URI from the intent to the deep-link and
 * external-event managers, marks push taps for tracking on the login intent, starts the login
 * screen and finishes at once.
 */
package com.zenredor.sirix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenredor.sirix.external_events.ExternalEventsManager;
import com.zenredor.sirix.login.LoginActivity;
import com.zenredor.sirix.notifications.NotificationTracker;

/**
 * Launcher and target of deep links and push taps. A link is handed to the deep-link and
 * external-event managers, which run it once the home screen has rates; then the login screen
 * opens and this screen closes.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri link = intent.getData();
        // Only intents that carry a URI feed the two managers. A start from the launcher carries
        // none.
        if (link != null) {
            ((SirixApplication) getApplication()).getDeepLinksManager().createOperationFromUri(link);
            ExternalEventsManager.getInstance().setLinkUrl(link.toString());
        }

        Intent loginIntent = new Intent(this, LoginActivity.class);
        // The launcher sends MAIN and a browser link VIEW; a push tap comes from the notifications
        // service as an explicit intent without an action.
        if (intent.getAction() == null) {
            // The tracker receives the login intent before it is started, so anything it adds
            // travels on to the login screen.
            new NotificationTracker().startTrackingNotification(loginIntent);
        }
        startActivity(loginIntent);
        // Finishing removes this screen from the back stack, so Back from the login screen does
        // not return here.
        finish();
    }
}
