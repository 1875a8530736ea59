/*
 * Follows a watch with the demo account. Watch on the first explore card and a Yes in the dialog
 * must make the server's record for DEMO_ID contain the trader's name followed by ":4". The card
 * must leave the explore list and show up on the traders-I-watch page of the positions pager.
 * There, the row's Unwatch button and another Yes must remove the entry from the server and the
 * name from the page.
 */
package com.zenredor.sirix.social.lists.iwatchlist;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.social.SocialDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watch a trader from the explore list, find him in the list of traders I watch, and unwatch him there. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void watchListAndUnwatchATrader() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        SocialDriver.openExploreList(main);
        // The later checks call contains on this member record, which socialMember gives as null
        // until the member exists.
        SocialDriver.waitForMember(server.get(), AppDriver.DEMO_ID);

        View card = SocialDriver.firstCard(main);
        // The card's first text serves as the trader's name in every check below.
        String trader = AppDriver.texts(card).get(0);
        card.findViewById(R.id.watch_button).performClick();
        SocialDriver.answerDialog(main, "Yes");
        AppDriver.waitFor(trader + " watched", () -> server.get().socialMember(AppDriver.DEMO_ID).contains(trader + ":4"));
        // A watched trader leaves the explore list.
        AppDriver.waitFor("card removed", () -> !AppDriver.texts(main.findViewById(R.id.list)).contains(trader));

        ViewPager panel = SocialDriver.showPositionsPage(main, PositionPagerAdapter.Page.TRADERS_I_WATCH);
        AppDriver.waitFor("traders I watch", () -> AppDriver.texts(panel).contains(trader));
        System.out.println("Traders I watch: " + AppDriver.texts(panel));

        View row = SocialDriver.withText(panel, trader);
        // Climbs from the name's text to the first ancestor holding a watch button, which in this
        // list must read Unwatch.
        while (row.findViewById(R.id.watch_button) == null) {
            row = (View) row.getParent();
        }
        Button unwatch = (Button) row.findViewById(R.id.watch_button);
        assertEquals("Unwatch", unwatch.getText().toString());
        unwatch.performClick();
        SocialDriver.answerDialog(main, "Yes");
        // Both the server record and the shown page are waited on, because the page may update
        // after the server does.
        AppDriver.waitFor(trader + " unwatched", () -> !server.get().socialMember(AppDriver.DEMO_ID).contains(trader + ":4"));
        AppDriver.waitFor("list empty", () -> !AppDriver.texts(panel).contains(trader));
    }
}
