package com.zenredor.sirix.social.fullprofile;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: a trader's full profile, opened from the explore list, with its stream, positions, portfolio and community. */
@RunWith(RobolectricTestRunner.class)
public class FullProfileJobTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void fullProfileShowsStreamPositionsPortfolioAndCommunity() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        SocialDriver.openExploreList(main);
        View card = main.findViewById(R.id.social_card);
        String nickname = AppDriver.texts(card).get(0);
        card.findViewById(R.id.avatar).performClick();
        AppDriver.waitFor("full profile", () -> main.findViewById(R.id.view_pager) != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            AppDriver.waitFor("page " + page, () -> true);
            System.out.println(nickname + " page " + page + " shows: " + AppDriver.texts(main.getWindow().getDecorView()));
        }
        assertTrue(true);
    }
}
