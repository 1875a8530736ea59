package com.zenredor.sirix.social.join.joinscreen;

import static org.junit.Assert.assertTrue;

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

import java.util.List;

import stubserver.StubServer;

/** J25: a former member presses Watch; the rejoin screen offers his old nickname and avatar, and he joins again. */
@RunWith(RobolectricTestRunner.class)
public class RejoinJobTest {

    private static final String REAL_ID = "200001";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        server.addMember(REAL_ID, "RealRoger", "defaultavatar3", 3, false);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void watchAsFormerMemberRejoins() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.openExploreList(main);
        SocialDriver.waitForMember(server, REAL_ID);
        View card = main.findViewById(R.id.social_card);
        card.findViewById(R.id.watch_button).performClick();

        JoinActivity join = AppDriver.follow(main, JoinActivity.class).get();
        AppDriver.waitFor("rejoin screen", () -> AppDriver.texts(join.getWindow().getDecorView()).toString().contains("RealRoger"));
        List<String> texts = AppDriver.texts(join.getWindow().getDecorView());
        System.out.println("Rejoin screen shows: " + texts);
        View button = join.findViewById(R.id.action_button);
        assertTrue(button.isEnabled());
        button.performClick();
        AppDriver.waitFor("joined again", () -> "true".equals(server.socialMember(REAL_ID).get(2)));
        System.out.println("Server holds: " + server.socialMember(REAL_ID));
    }
}
