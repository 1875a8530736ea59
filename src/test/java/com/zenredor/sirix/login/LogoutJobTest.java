/*
 * Drives the app through Robolectric against the test server that the rule provides, covering two
 * ways out of a session. The first test logs in, opens the side drawer and taps log-out. It then
 * checks that the login screen opens with no valid stored credentials and empty fields. The second
 * test submits a log-in and presses Back while the loading view shows. It checks that the late
 * server answer is recorded but never opens the main screen, and that a second Back then closes
 * the login screen.
 */
package com.zenredor.sirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.techservices.login.LoginColumns;
import com.zenredor.sirix.model.techservices.login.LoginContentFacade;
import com.zenredor.sirix.model.techservices.login.LoginContentProvider;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from the menu, and cancel a running log-in with Back. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void logoutFromTheMenuReturnsToAnEmptyLoginScreen() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        View logout = main.findViewById(R.id.ev_logout);
        AppDriver.waitForOverTime("the menu to open", logout::isShown);
        assertTrue(logout.performClick());

        LoginActivity login = AppDriver.follow(main, LoginActivity.class).get();
        // Passes when nothing is stored, or when what is stored is not valid, so either clearing
        // or invalidating the credentials satisfies it.
        assertFalse(ContentFacade.getLoginContentFacade().isCredentialsStored(AppSingletons.getLoginExecutor())
                && ContentFacade.getLoginContentFacade().getStoredCredentials(AppSingletons.getLoginExecutor()).isValid());
        assertEquals("", ((TextView) login.findViewById(R.id.login)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void backWhileLoggingInCancelsTheLogin() {
        LoginActivity login = AppDriver.openLoginScreen();
        AppDriver.submitLogIn(login, AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        View loading = login.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The first Back only cancels the running log-in: the loading view goes, but the activity
        // stays.
        login.onBackPressed();
        assertEquals(View.GONE, loading.getVisibility());
        // The server still answers; the answer is not followed to the main screen.
        AppDriver.waitForOverTime("the server's answer", () -> AppSingletons.getLoginService().getSession() != null);
        // Waiting for both the session and the success status proves the answer arrived and was
        // recorded. The checks below therefore show that it was ignored, not merely late.
        AppDriver.waitForOverTime("the recorded login status", () -> {
            try (Cursor status = login.getContentResolver().query(LoginContentProvider.URI,
                    new String[] {LoginColumns.RESULT.mName}, null, null, null)) {
                return status.moveToFirst() && status.getInt(0) == LoginContentFacade.SUCCESS_LOGIN_STATUS;
            }
        });
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With no log-in running, Back behaves normally and finishes the screen.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
