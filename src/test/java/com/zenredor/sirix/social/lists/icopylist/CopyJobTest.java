package com.zenredor.sirix.social.lists.icopylist;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.social.SocialDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * J28: a member of the real environment who passed the suitability test copies a trader from the explore list with an
 * amount of his equity, finds him in the list of traders he copies, and stops copying him there.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyJobTest {

    private static final String REAL_ID = "200001";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        server.addMember(REAL_ID, "RealRoger", "defaultavatar3", 3, true);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void copyWithAnAmountThenUncopy() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.openExploreList(main);
        SocialDriver.waitForMember(server, REAL_ID);

        View card = main.findViewById(R.id.social_card);
        String trader = AppDriver.texts(card).get(0);
        card.findViewById(R.id.copy_button).performClick();
        AppDriver.waitFor("copy card", () -> SocialDriver.card(main.getWindow().getDecorView(), trader).findViewById(R.id.action_button).isShown());
        View copyCard = SocialDriver.card(main.getWindow().getDecorView(), trader);
        System.out.println("Copy card shows: " + AppDriver.texts(copyCard));
        copyCard.findViewById(R.id.action_button).performClick();
        AppDriver.waitFor(trader + " copied", () -> server.socialMember(REAL_ID).contains(trader + ":2"));
        System.out.println("Server holds: " + server.socialMember(REAL_ID));
        AppDriver.waitFor("card removed", () -> !AppDriver.texts(main.findViewById(R.id.list)).contains(trader));

        ViewPager panel = SocialDriver.showPositionsPage(main, PositionPagerAdapter.Page.TRADERS_I_COPY);
        AppDriver.waitFor("traders I copy", () -> AppDriver.texts(panel).contains(trader));
        System.out.println("Traders I copy: " + AppDriver.texts(panel));
        View row = SocialDriver.withText(panel, trader);
        while (row.findViewById(R.id.action_button) == null) {
            row = (View) row.getParent();
        }
        Button uncopy = (Button) row.findViewById(R.id.action_button);
        assertEquals("Uncopy", uncopy.getText().toString());
        uncopy.performClick();
        SocialDriver.answerDialog(main, "Yes");
        AppDriver.waitFor(trader + " uncopied", () -> !server.socialMember(REAL_ID).contains(trader + ":2"));
        AppDriver.waitFor("list empty", () -> !AppDriver.texts(panel).contains(trader));
    }
}
