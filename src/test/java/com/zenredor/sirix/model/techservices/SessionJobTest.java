/*
 * Drives the logged-in app against the test server to check two things: the session survives
 * expiry on the server, and a failed login recovers once the network returns. Both tests go
 * through AppDriver, which logs in, waits within a time budget and reads the texts on screen. The
 * server rule gives each test its own server, and the tests change its state (sessions,
 * reachability) mid-run. The demo account's balance appearing on screen is the sign that trading
 * data flows again.
 */
package com.zenredor.sirix.model.techservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.login.LoginActivity;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session is kept alive by polling, renewed after a 401, and a lost server is retried when the network changes. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

    /**
     * A fresh test server for each test; server.get() reaches it so the test can expire its
     * sessions.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void anExpiredSessionIsRenewedWhileTheMainScreenStays() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$10,000.00"));
        // Kept to tell the renewed session from the old one; the null check in the wait below lets
        // it pass through a moment with no session.
        String first = AppSingletons.getLoginService().getSession().getSessionId();

        server.get().expireSessions();
        // The next trading data poll (every 3 s) is answered 401; the screen logs in again silently.
        AppDriver.waitForOverTime("a new session", () -> AppSingletons.getLoginService().getSession() != null
                && !first.equals(AppSingletons.getLoginService().getSession().getSessionId()));
        // The renewal must not close the main screen.
        assertFalse(main.isFinishing());
        AppDriver.waitForOverTime("the balance again", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$10,000.00"));
    }

    @Test
    public void anUnreachableServerIsReportedAndTriedAgainWhenTheNetworkChanges() {
        // Stopped before the login screen opens, so the very first login attempt fails.
        AppDriver.stopServer();
        LoginActivity login = AppDriver.openLoginScreen();
        AppDriver.submitLogIn(login, AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        TextView error = login.findViewById(R.id.error);
        // The error view may be shown before its text is set, so both visibility and a non-empty
        // text are awaited.
        AppDriver.waitForOverTime("the connection error", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals("Unable to connect to the server. Contact support.", error.getText().toString());

        AppDriver.startServer();
        // The connectivity broadcast stands for the network coming back; the login screen's retry
        // responds to it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The login screen heard the network come back and logged in silently with the credentials it holds.
        AppDriver.waitForLogIn(login);
        // The main screen is the activity the login screen started after its silent retry.
        MainActivity main = AppDriver.follow(login, MainActivity.class).get();
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$10,000.00"));
    }
}
