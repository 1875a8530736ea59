package com.zenredor.sirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.R;
import com.zenredor.sirix.deposit.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the forgotten password link opens the brand's page in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void forgotPasswordOpensTheBrandLinkInTheAppBrowser() {
        LoginActivity login = AppDriver.openLoginScreen();
        View link = login.findViewById(R.id.forgot_password);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue(link.performClick());

        WebBrowserActivity browser = AppDriver.follow(login, WebBrowserActivity.class).get();
        assertEquals("Forgot Password", String.valueOf(browser.getTitle()));
        WebView web = findWebView(browser.getWindow().getDecorView());
        AppDriver.waitFor("the page to be loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("https://localhost:\\d+/ForgotPassword"));
    }
}
