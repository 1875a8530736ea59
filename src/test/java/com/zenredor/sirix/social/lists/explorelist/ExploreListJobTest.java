/*
 * Logs in with the demo account and opens the explore list. It checks that the RecyclerView's
 * adapter reaches five items, and that the first card carries the rank #1 with a filled chart and
 * its progress bar gone. It then scrolls to position 4, the last of the five, and prints that
 * card's texts.
 */
package com.zenredor.sirix.social.lists.explorelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The explore list shows the top traders of the community, each card with its mini chart of the year. */
@RunWith(RobolectricTestRunner.class)
public class ExploreListJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void exploreListShowsTopTradersWithMiniCharts() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        SocialDriver.openExploreList(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // Counts the adapter's items, not laid-out views, so cards that are off screen are
        // included.
        AppDriver.waitFor("five traders", () -> list.getAdapter().getItemCount() == 5);

        AppDriver.waitFor("mini chart", () -> ((ViewGroup) SocialDriver.firstCard(main).findViewById(R.id.chart)).getChildCount() > 0);
        View card = SocialDriver.firstCard(main);
        List<String> texts = AppDriver.texts(card);
        System.out.println("First card shows: " + texts);
        assertTrue(texts.contains("#1"));
        assertEquals(View.GONE, card.findViewById(R.id.chart_progress_bar).getVisibility());
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, hence the
        // wait after the scroll.
        list.scrollToPosition(4);
        AppDriver.waitFor("last card", () -> list.findViewHolderForAdapterPosition(4) != null);
        System.out.println("Last card shows: " + AppDriver.texts(list.findViewHolderForAdapterPosition(4).itemView));
    }
}
