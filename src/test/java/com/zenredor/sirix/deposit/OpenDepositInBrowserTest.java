/*
 * Checks both results of WebBrowserActivity.getStartIntent. With the last argument false, it
 * returns an explicit intent for WebBrowserActivity. With true, it returns an implicit ACTION_VIEW
 * intent that carries the page address and names no component.
 */
package com.zenredor.sirix.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web pages (deposit, broker, terms) open in the in-app browser, or, for the deposit page of a brand that says so
 * (Brand.OPEN_DEPOSIT_IN_BROWSER), in a browser outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDepositInBrowserTest {

    private static final String PAGE = "https://localhost:8443/Deposit?lang=en";

    @Test
    public void pageOpensInTheAppOrInABrowserOutsideIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent inApp = WebBrowserActivity.getStartIntent(context, "Deposit", PAGE, false);
        assertEquals(WebBrowserActivity.class.getName(), inApp.getComponent().getClassName());

        Intent outside = WebBrowserActivity.getStartIntent(context, "Deposit", PAGE, true);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(PAGE, outside.getDataString());
        // A null component names no screen of the app, so the system resolves the intent to
        // whatever app handles the address.
        assertNull(outside.getComponent());
    }
}
