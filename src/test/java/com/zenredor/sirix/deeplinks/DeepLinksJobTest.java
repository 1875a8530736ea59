/*
 * Starts the launcher with a VIEW intent carrying a link, logs in with the demo account and checks
 * what the app then does with the link. An order link with an instrument opens the new-order
 * screen for it, and the top-trader link switches to social mode and shows a trader's profile. An
 * order link without an instrument, and a deposit link on the demo account, start no activity. The
 * last two tests read the application's deep links manager to tell that the link was taken up.
 */
package com.zenredor.sirix.deeplinks;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.order.NewOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A link handed to the launcher opens, after log-in, the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /**
     * Trader names expected from the server; any one of them on the screen counts as a shown
     * profile.
     */
    private static final List<String> TRADERS = Arrays.asList("AlphaFX", "BlueOwl", "CarryKing", "DeltaQuant", "EchoTrader");

    /**
     * Wraps the link in an ACTION_VIEW intent, the form in which Android hands a tapped link to an
     * app.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void orderLinkOpensTheNewOrderScreenForItsInstrument() {
        MainActivity main = AppDriver.openAppAndLogIn(link("sirix://open/Order/GBPUSD"), AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        NewOrderActivity order = AppDriver.follow(main, NewOrderActivity.class).get();
        // The instrument from the link's last path segment must appear among the order screen's
        // texts.
        AppDriver.waitFor("the order form", () -> AppDriver.texts(order.getWindow().getDecorView()).contains("GBPUSD"));
        System.out.println("Order screen shows: " + AppDriver.texts(order.getWindow().getDecorView()));
    }

    @Test
    public void topTraderLinkShowsTheFirstInterestingTraderInSocialMode() {
        MainActivity main = AppDriver.openAppAndLogIn(link("sirix://open/socialtoptrader"), AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        // The link must first switch the main screen out of trade mode before a profile is looked
        // for.
        AppDriver.waitFor("social mode", () -> !main.isInTradeMode());
        AppDriver.waitFor("a trader's profile", () -> {
            List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
            return texts.stream().anyMatch(TRADERS::contains);
        });
        System.out.println("Main screen shows: " + AppDriver.texts(main.getWindow().getDecorView()));
    }

    @Test
    public void orderLinkWithoutAnInstrumentOpensNothing() {
        MainActivity main = AppDriver.openAppAndLogIn(link("sirix://open/Order"), AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        // Checked right after log-in without a wait: the manager must already be empty and no
        // activity may have been started, so the incomplete link is not kept for later.
        assertTrue(((com.zenredor.sirix.SirixApplication) main.getApplication()).getDeepLinksManager().isEmpty());
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void depositLinkOpensNothingInDemo() {
        MainActivity main = AppDriver.openAppAndLogIn(link("sirix://open/Deposit"), AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        // This test waits for the manager to empty first, so the checks that follow run only after
        // the link has had its chance to act. The screen must stay in trade mode, and nothing may
        // be started.
        AppDriver.waitFor("the link to be run", () -> ((com.zenredor.sirix.SirixApplication) main.getApplication()).getDeepLinksManager().isEmpty());
        assertTrue(main.isInTradeMode());
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }
}
