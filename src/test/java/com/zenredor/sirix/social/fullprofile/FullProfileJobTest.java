/*
 * Opens AlphaFX's full profile by tapping the avatar on its explore card, then moves to each of
 * the pager's four pages by index and waits for what each loads. These are the stream texts,
 * position rows including a pending order, a shown pie chart with no empty-state text, and the
 * community's second tab listing DeltaQuant. The test runs on a tall screen of 360 by 1400 dp. A
 * second test calls SocialManager directly with a nickname the server lacks and waits for the
 * failure callback.
 */
package com.zenredor.sirix.social.fullprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** A trader's full profile, opened from the explore list, with its stream, positions, portfolio and community. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FullProfileJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void fullProfileShowsStreamPositionsPortfolioAndCommunity() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        SocialDriver.openExploreList(main);
        SocialDriver.card(main.getWindow().getDecorView(), "AlphaFX").findViewById(R.id.avatar).performClick();
        // The pager is looked up after the tap, and SocialDriver waits until the profile is on the
        // main screen.
        ViewPager pages = SocialDriver.profilePages(main);

        // Stream: the trader's latest trades.
        AppDriver.waitFor("stream", () -> AppDriver.texts(pages).toString().contains("Open "));
        System.out.println("Stream shows: " + AppDriver.texts(pages.getChildAt(0)));

        // Positions: the open positions and pending orders, one row each.
        pages.setCurrentItem(1, false);
        // Page 1 is positions; pages are changed without smooth scrolling, so the new page is
        // current at once.
        AppDriver.waitFor("positions", () -> AppDriver.texts(pages).contains("Buy") || AppDriver.texts(pages).contains("Sell"));
        View positions = pages.findViewById(R.id.trades_view_pager);
        List<String> rows = AppDriver.texts(positions);
        System.out.println("Positions show: " + rows);
        // Labels such as 'B Limit' or 'S Stop' mark pending orders, so at least one pending order
        // must be among the rows.
        assertTrue(rows.contains("B Limit") || rows.contains("S Limit") || rows.contains("B Stop") || rows.contains("S Stop"));

        // Portfolio: the pie chart of the instruments traded.
        pages.setCurrentItem(2, false);
        View chart = pages.findViewById(R.id.portfolio_pie_chart);
        // The progress bar hides once the portfolio has loaded, and a no-items text that is GONE
        // then shows that the chart has data.
        AppDriver.waitFor("portfolio", () -> chart.isShown() && pages.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, pages.findViewById(R.id.no_items_text).getVisibility());

        // Community: AlphaFX watches DeltaQuant.
        pages.setCurrentItem(3, false);
        // The community page's second tab lists the traders AlphaFX watches.
        pages.findViewById(R.id.community_tab_2).performClick();
        AppDriver.waitFor("watching", () -> AppDriver.texts(pages.findViewById(R.id.community_container)).contains("DeltaQuant"));
        System.out.println("Community shows: " + AppDriver.texts(pages.findViewById(R.id.community_container)));
    }

    @Test
    public void aProfileTheServerDoesNotKnowEndsItsLoadingAsFailed() {
        AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        // AtomicBoolean lets the anonymous listener set a flag that the wait lambda reads.
        AtomicBoolean failed = new AtomicBoolean();
        // Only the failure callback acts; a success would leave the flag false, and the wait below
        // would not end.
        SocialManager.getInstance().loadUserProfile("NoSuchTrader", 10, 10, new SocialManager.OnLoadUserProfileListener() {
            @Override
            public void onLoadUserProfileSucceed(SocialUserDetailsDataObject tradersDataObject) {
            }

            @Override
            public void onLoadUserProfileFailed() {
                failed.set(true);
            }
        });
        AppDriver.waitFor("the failure", failed::get);
    }
}
