/*
 * Logs in as guest from the login screen's options menu and checks that the main screen is
 * reached, in two cases. The first starts from a fresh login screen and also checks the menu title
 * and the guest's demo balance. The second starts a demo log-in and backs out of it, then waits
 * for that cancelled request's answer before the guest log-in.
 */
package com.zenredor.sirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Log in as guest from the login screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void guestFromTheMenuReachesTheMainScreenWithADemoAccount() {
        LoginActivity login = AppDriver.openLoginScreen();
        // The menu is built by hand through onCreatePanelMenu so the item's title can be read; the
        // clickMenuItem call below does not use this menu.
        RoboMenu menu = new RoboMenu(login);
        login.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Log in as guest", menu.findItem(R.id.login_guest).getTitle().toString());
        assertTrue(shadowOf(login).clickMenuItem(R.id.login_guest));

        AppDriver.waitForLogIn(login);
        MainActivity main = AppDriver.follow(login, MainActivity.class).get();
        AppDriver.waitForOverTime("the guest's balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$10,000.00"));
    }

    @Test
    public void guestAfterACancelledLogInReachesTheMainScreen() {
        LoginActivity login = AppDriver.openLoginScreen();
        AppDriver.submitLogIn(login, AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        login.onBackPressed();
        // Waits until the cancelled request's answer has set a session, so the guest log-in starts
        // only after that answer is in.
        AppDriver.waitForOverTime("the cancelled log-in's answer", () -> AppSingletons.getLoginService().getSession() != null);

        assertTrue(shadowOf(login).clickMenuItem(R.id.login_guest));
        AppDriver.waitForLogIn(login);
        AppDriver.follow(login, MainActivity.class).get();
    }
}
