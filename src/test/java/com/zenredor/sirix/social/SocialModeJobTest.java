/*
 * Logs in with the demo account and taps the action-bar switch twice through SocialDriver. After
 * each tap it waits for both the mode flag and the view tree to agree, then checks the texts
 * shown: Watch and Copy with a checked switch in social mode, and EURUSD back in trade mode.
 */
package com.zenredor.sirix.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The action-bar toggle switches the main screen between trading and social mode. */
@RunWith(RobolectricTestRunner.class)
public class SocialModeJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void toggleSwitchesBetweenTradingAndSocial() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.waitFor("trade mode", main::isInTradeMode);

        SocialDriver.tapModeSwitch(main);
        AppDriver.waitFor("social mode", () -> !main.isInTradeMode() && main.findViewById(R.id.social_card) != null);
        List<String> social = AppDriver.texts(main.getWindow().getDecorView());
        System.out.println("Social mode shows: " + social);
        assertTrue(social.contains("Watch"));
        assertTrue(social.contains("Copy"));
        // The switch is the action view of the switch_mode menu item, read from the options menu
        // of the Robolectric shadow.
        assertTrue(((SwitchCompat) shadowOf(main).getOptionsMenu().findItem(R.id.switch_mode).getActionView()).isChecked());

        SocialDriver.tapModeSwitch(main);
        // Waiting for the social cards to leave the tree as well as for the flag keeps the texts
        // from being read while the screen is still changing.
        AppDriver.waitFor("trade mode again", () -> main.isInTradeMode() && main.findViewById(R.id.social_card) == null);
        List<String> trade = AppDriver.texts(main.getWindow().getDecorView());
        System.out.println("Trade mode shows: " + trade);
        assertTrue(trade.contains("EURUSD"));
    }
}
