/*
 * Follows the demo-to-real upgrade from start to finish: log in to the demo account, open the
 * offer from the menu, accept it, and end up on a real account. After the offer is accepted, the
 * app goes back to the login screen with new credentials filled in. The test follows that login on
 * to a new main screen. Every step waits on what the screen shows, because the upgrade goes
 * through the server.
 */
package com.zenredor.sirix.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** "Trade for real" upgrades the logged-in demo account to a real one through the CRM, then logs out. */
@RunWith(RobolectricTestRunner.class)
public class TradeForRealJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /**
     * Flattens all text in the activity's window, so the checks match the words whichever view
     * holds them.
     */
    private static List<String> screen(android.app.Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void demoAccountUpgradedToRealThenLoggedOut() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.waitFor("the main screen", () -> screen(main).contains("Balance"));
        shadowOf(main).clickMenuItem(R.id.trade_real);
        AppDriver.waitFor("the offer", () -> main.findViewById(R.id.actionButton) != null && main.findViewById(R.id.actionButton).isShown());
        assertTrue(screen(main).contains("Create a real account to trade with real money."));
        main.findViewById(R.id.actionButton).performClick();

        LoginActivity login = AppDriver.follow(main, LoginActivity.class).get();
        String account = ((TextView) login.findViewById(R.id.login)).getText().toString();
        // The new login must be six digits beginning with 2, and the password carries over from
        // the demo account.
        assertTrue(account, account.matches("2\\d{5}"));
        assertEquals(AppDriver.DEMO_PASSWORD, ((TextView) login.findViewById(R.id.password)).getText().toString());
        MainActivity real = AppDriver.follow(login, MainActivity.class).get();
        // A new real account starts empty, so $0.00 and a Deposit action are expected.
        AppDriver.waitForOverTime("the real account's balance", () -> screen(real).contains("$0.00"));
        assertTrue(screen(real).contains("Deposit"));
    }
}
