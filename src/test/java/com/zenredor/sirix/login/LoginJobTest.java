/*
 * Covers log-in from the login screen against the server, in four cases. A good demo log-in
 * reaches the main screen with its balance and rates. A wrong password leaves the login screen
 * showing the error text, with no activity started. An empty password is stopped on the form
 * before any request. Remembered credentials sign in again when the login screen is opened a
 * second time.
 */
package com.zenredor.sirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Log in with account id, password and environment from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static List<String> screen(android.app.Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private static void waitForBalance(MainActivity main, String balance) {
        // The balance text must match exactly, including the currency sign and grouping, for
        // example $10,000.00 for the default demo account.
        AppDriver.waitForOverTime("the balance " + balance, () -> screen(main).contains(balance));
    }

    private static LoginActivity submit(String id, String password) {
        LoginActivity login = AppDriver.openLoginScreen();
        AppDriver.submitLogIn(login, id, password);
        return login;
    }

    @Test
    public void goodLogInShowsTheAccountOnTheMainScreen() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        waitForBalance(main, "$10,000.00");
        List<String> texts = screen(main);
        assertTrue(texts.toString(), texts.contains("EURUSD"));
        assertTrue(texts.toString(), texts.contains("Balance"));
    }

    @Test
    public void wrongPasswordIsRefusedOnTheLoginScreen() {
        LoginActivity login = submit(AppDriver.DEMO_ID, "wrong1");
        TextView error = login.findViewById(R.id.error);
        // The wait requires the error view to be both visible and non-empty, so a shown but still
        // blank view does not end it.
        AppDriver.waitForOverTime("the refusal", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals("Wrong account ID or password", error.getText().toString());
        assertFalse(login.isFinishing());
        // The loading view must be gone once the refusal is shown.
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsCaughtBeforeAnyRequest() {
        LoginActivity login = submit(AppDriver.DEMO_ID, "");
        TextView password = login.findViewById(R.id.password);
        // The error is set on the password field, not the login field, and the same text is shown
        // in the error view. No wait is needed because the check fails before any request is made.
        assertEquals("Invalid password", String.valueOf(password.getError()));
        assertNull(((TextView) login.findViewById(R.id.login)).getError());
        assertEquals("Invalid password", ((TextView) login.findViewById(R.id.error)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedCredentialsLogInAgainOnTheNextStart() {
        // This account shows its balance in euros.
        MainActivity first = AppDriver.logIn("100002", "demo456");
        waitForBalance(first, "€5,000.00");
        // The main screen is finished before the login screen is opened again, as when the user
        // leaves the app and comes back.
        first.finish();

        LoginActivity again = AppDriver.openLoginScreen();
        // The login field must already hold the remembered id, with no input from the user.
        assertEquals("100002", ((TextView) again.findViewById(R.id.login)).getText().toString());
        // The login screen must finish on its own once the remembered log-in succeeds, with no
        // submit.
        AppDriver.waitForOverTime("the log-in to finish", again::isFinishing);
        MainActivity main = AppDriver.follow(again, MainActivity.class).get();
        waitForBalance(main, "€5,000.00");
    }
}
