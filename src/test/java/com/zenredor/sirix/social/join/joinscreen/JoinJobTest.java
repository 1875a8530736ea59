package com.zenredor.sirix.social.join.joinscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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

/** J25: a regulated user with the suitability test done presses Copy, picks a nickname and avatar, and joins the community. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static final String REAL_ID = "200001";

    @Before
    public void setUp() {
        server.get().finishSuitabilityTest(REAL_ID, 3);
    }

    @Test
    public void copyAsNewcomerJoinsWithTheChosenNickname() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.openExploreList(main);
        main.findViewById(R.id.social_card).findViewById(R.id.copy_button).performClick();

        JoinActivity join = AppDriver.follow(main, JoinActivity.class).get();
        TextView nickname = (TextView) join.findViewById(R.id.edit);
        AppDriver.waitFor("a proposed nickname", () -> nickname.getText().length() > 0);
        System.out.println("Join screen shows: " + AppDriver.texts(join.getWindow().getDecorView()));
        assertTrue(nickname.getText().toString().matches("Suggested  Trader\\d+"));
        // Tapping the field leaves the suggested nickname alone in it, for the user to change.
        nickname.requestFocus();
        nickname.setText("RealRita");
        // A swipe along the avatars ends with the next one selected.
        com.zenredor.sirix.widgets.carousel.CarouselView avatars =
                (com.zenredor.sirix.widgets.carousel.CarouselView) join.findViewById(R.id.avatar_carousel);
        avatars.setSelection(avatars.getSelectedItemPosition() + 1);
        String avatar = ((com.zenredor.sirix.social.avatarcarousel.AvatarCarouselAdapter) avatars.getAdapter()).getItem(avatars.getSelectedItemPosition());
        View button = join.findViewById(R.id.action_button);
        assertTrue(button.isEnabled());
        button.performClick();
        AppDriver.waitFor("joined", () -> server.get().socialMember(REAL_ID) != null);
        List<String> member = server.get().socialMember(REAL_ID);
        System.out.println("Server holds: " + member);
        assertEquals("RealRita", member.get(0));
        assertEquals(avatar, member.get(1));
        assertEquals("true", member.get(2));
        // Once the join is confirmed the join screen closes, handing the user back to the social screen.
        AppDriver.waitFor("join screen closed", join::isFinishing);
    }
}
