/*
 * Opens the login screen, checks that the forgot-password link is visible, and follows it to the
 * in-app browser. The browser's title must be Forgot Password, and its loaded address must be the
 * ForgotPassword page on localhost at any port.
 */
package com.zenredor.sirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.R;
import com.zenredor.sirix.deposit.WebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forgotten password link opens the brand's page in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void forgotPasswordOpensTheBrandLinkInTheAppBrowser() {
        LoginActivity login = AppDriver.openLoginScreen();
        View link = login.findViewById(R.id.forgot_password);
        assertEquals(View.VISIBLE, link.getVisibility());
        // performClick returns true only when a click listener handled the tap, so a link without
        // a handler fails here.
        assertTrue(link.performClick());

        WebBrowserActivity browser = AppDriver.follow(login, WebBrowserActivity.class).get();
        assertEquals("Forgot Password", String.valueOf(browser.getTitle()));
        View page = browser.getWindow().getDecorView();
        AppDriver.waitForOverTime("the page to be loaded", () -> AppDriver.loadedUrl(page) != null);
        // The pattern accepts any port because the server's port is not fixed here. The loaded
        // address also serves as the failure message.
        assertTrue(AppDriver.loadedUrl(page), AppDriver.loadedUrl(page).matches("https://localhost:\\d+/ForgotPassword"));
    }
}
