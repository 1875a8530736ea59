/*
 * Logs in and reaches the deposit page by two routes, checking the in-app browser screen each
 * time. The first route is the Deposit menu item on a real account. The second is the margin-call
 * panel on a demo account that the server pushes under margin by opening a large position.
 * assertDepositPage derives the expected address from the current trading session, so it must run
 * after log-in has stored that session.
 */
package com.zenredor.sirix.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The brand's deposit page, its language, server and session filled in, opens in the in-app browser (this brand
 * does not send it to an outside browser) from the real account's Deposit button and from the margin-call panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /** Checks that the in-app browser shows the deposit page of the logged-in session. */
    private static void assertDepositPage(WebBrowserActivity page) {
        // Reads the session stored by the log-in. Its URL serves both as the page's base and as
        // the server parameter.
        TradingSession session = AppUtils.getTradingSession();
        String server = session.getUrl();
        AppDriver.waitFor("the page", () -> AppDriver.loadedUrl(page.getWindow().getDecorView()) != null);
        assertEquals("Deposit", page.getTitle().toString());
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("Deposit"));
        assertEquals(server + "/Deposit?lang=en&server=" + server + "&sessionID=" + session.getSessionId(),
                AppDriver.loadedUrl(page.getWindow().getDecorView()));
    }

    @Test
    public void realAccountsDepositButtonOpensTheDepositPage() {
        // Logs into the Real environment, whose account must show a balance of $2,500.00 before
        // the menu is used.
        MainActivity main = AppDriver.logIn("200001", "real123", "Real");
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$2,500.00"));

        shadowOf(main).clickMenuItem(R.id.deposit);
        assertDepositPage(AppDriver.follow(main, WebBrowserActivity.class).get());
    }

    @Test
    public void marginCallPanelOpensTheDepositPage() {
        // Adds the account, with a 14.5 USD balance, to the server before log-in, so that the
        // log-in finds it.
        server.get().addAccount("Demo", "100501", "margin1", "USD", 14.5);
        MainActivity main = AppDriver.logIn("100501", "margin1", "Demo");
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$14.50"));
        // 50 oz of silver bought elsewhere put the margin level under 100%.
        assertTrue(server.get().openPosition("100501", "SILVER", true, 50));
        // The view may not exist until the panel is inflated, so the wait checks both that it is
        // present and that it is shown.
        AppDriver.waitForOverTime("the margin call panel", () -> main.findViewById(R.id.margin_call_panel_text_message) != null
                && main.findViewById(R.id.margin_call_panel_text_message).isShown());

        main.findViewById(R.id.margin_call_clickable_area).performClick();
        assertDepositPage(AppDriver.follow(main, WebBrowserActivity.class).get());
    }
}
