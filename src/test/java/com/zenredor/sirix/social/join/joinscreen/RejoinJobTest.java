/*
 * Checks that a former member can join again. setUp stores REAL_ID on the server as RealRoger with
 * an avatar, a 3 and false. Pressing Watch on the first explore card must then open JoinActivity
 * showing that old nickname. Pressing its enabled action button must set the third entry of the
 * server's record for REAL_ID to "true".
 */
package com.zenredor.sirix.social.join.joinscreen;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A former member presses Watch; the rejoin screen offers his old nickname and avatar, and he joins again. */
@RunWith(RobolectricTestRunner.class)
public class RejoinJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static final String REAL_ID = "200001";

    @Before
    public void setUp() {
        server.get().addMember(REAL_ID, "RealRoger", "defaultavatar3", 3, false);
    }

    @Test
    public void watchAsFormerMemberRejoins() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.openExploreList(main);
        SocialDriver.waitForMember(server.get(), REAL_ID);
        View card = SocialDriver.firstCard(main);
        card.findViewById(R.id.watch_button).performClick();

        JoinActivity join = AppDriver.follow(main, JoinActivity.class).get();
        // The old nickname appearing anywhere in the window's joined texts marks the rejoin screen
        // as ready.
        AppDriver.waitFor("rejoin screen", () -> AppDriver.texts(join.getWindow().getDecorView()).toString().contains("RealRoger"));
        List<String> texts = AppDriver.texts(join.getWindow().getDecorView());
        System.out.println("Rejoin screen shows: " + texts);
        View button = join.findViewById(R.id.action_button);
        assertTrue(button.isEnabled());
        button.performClick();
        // No assertion follows; this wait on the third entry is the test's final check.
        AppDriver.waitFor("joined again", () -> "true".equals(server.get().socialMember(REAL_ID).get(2)));
        System.out.println("Server holds: " + server.get().socialMember(REAL_ID));
    }
}
