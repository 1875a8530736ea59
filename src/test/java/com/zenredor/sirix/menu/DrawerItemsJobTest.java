/*
 * Logs in with the demo account, opens the side menu and taps each item in turn, checking what
 * each tap starts. Items that leave the app are checked as captured ACTION_VIEW intents. Items
 * that open in-app screens are followed to the started activity, whose title, loaded page URL or
 * visible texts are compared. The broker and terms pages are expected under the trading session's
 * URL, read once after log-in. The trade-real action opens an offer dialog whose terms link leads
 * to the in-app browser.
 */
package com.zenredor.sirix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The side menu's feedback (the app's store page), broker link (the brand's broker page in the in-app browser),
 * QQ chat (the brand's broker in the QQ app) and about items, and the terms of use from the trade-for-real offer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /**
     * Collects the texts of the activity's whole window, so screens are compared by what the user
     * sees.
     */
    private static List<String> screen(android.app.Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    /** Opens the side menu and taps its item; returns what the tap started (null when nothing). */
    private static Intent tap(MainActivity main, int item) {
        // The item is looked up in the menu view that openMenu returns. Robolectric records the
        // activity the click starts instead of launching it, so the next started intent is exactly
        // what this tap asked for.
        AppDriver.openMenu(main).findViewById(item).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuItemsOpenTheirPages() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD, "Demo");
        AppDriver.waitFor("the main screen", () -> screen(main).contains("Balance"));
        View menu = AppDriver.openMenu(main);
        assertTrue(AppDriver.texts(menu).containsAll(java.util.Arrays.asList("Feedback", "About", "QQ", "Broker website")));
        // Read after log-in, because the broker and terms pages must load at paths under this
        // session's URL.
        String server = AppUtils.getTradingSession().getUrl();

        Intent feedback = tap(main, R.id.ev_feedback);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), feedback.getDataString());

        // This intent names its target package, so it is aimed at that one app rather than any
        // viewer.
        Intent qq = tap(main, R.id.ev_qq);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1&src_type=web&web_src=oicqzone.com", qq.getDataString());

        AppDriver.openMenu(main).findViewById(R.id.ev_broker_link).performClick();
        WebBrowserActivity broker = AppDriver.follow(main, WebBrowserActivity.class).get();
        assertEquals("Broker website", broker.getTitle().toString());
        // The page loads asynchronously, so the URL is polled until it is set and only then
        // compared.
        AppDriver.waitFor("the broker's page", () -> AppDriver.loadedUrl(broker.getWindow().getDecorView()) != null);
        assertEquals(server + "/Broker", AppDriver.loadedUrl(broker.getWindow().getDecorView()));

        AppDriver.openMenu(main).findViewById(R.id.ev_about).performClick();
        AboutActivity about = AppDriver.follow(main, AboutActivity.class).get();
        assertEquals(java.util.Arrays.asList("About", "Sirix", "Version 1.14.40.00000"), screen(about));

        // trade_real is an options-menu item, not a drawer item, so it is clicked through the
        // activity's shadow.
        shadowOf(main).clickMenuItem(R.id.trade_real);
        AppDriver.waitFor("the offer", () -> main.findViewById(R.id.ctaBaseDialogTermOfUseTV) != null
                && main.findViewById(R.id.ctaBaseDialogTermOfUseTV).isShown());
        // Clicks the "Terms of Use" span inside the dialog's text, which must start the in-app
        // browser.
        AppDriver.clickLink((TextView) main.findViewById(R.id.ctaBaseDialogTermOfUseTV), "Terms of Use");
        WebBrowserActivity terms = AppDriver.follow(main, WebBrowserActivity.class).get();
        assertEquals("Terms of Use", terms.getTitle().toString());
        AppDriver.waitFor("the terms", () -> AppDriver.loadedUrl(terms.getWindow().getDecorView()) != null);
        assertEquals(server + "/TermsOfUse", AppDriver.loadedUrl(terms.getWindow().getDecorView()));
    }
}
