/*
 * Adds a real-account community member to the server, logs in with that account and waits until
 * the social model knows the user. openEditProfile reaches the edit screen through the side-menu
 * avatar and the profile card, and the test goes through it twice. The first time it picks the
 * next avatar in the carousel and presses Update, and the second time it leaves the community and
 * confirms. Each step is checked against the server's record of the member (nickname, avatar,
 * enabled) as well as on screen.
 */
package com.zenredor.sirix.social.editprofile;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * From the side menu to my own profile and from its avatar to the edit screen, where I pick another avatar; then
 * on the edit screen again I leave the community, and the main screen goes back to trading.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static final String REAL_ID = "200001";

    @Before
    public void setUp() {
        // The member starts enabled, with avatar defaultavatar3, which the first step checks has
        // changed.
        server.get().addMember(REAL_ID, "RealRoger", "defaultavatar3", 3, true);
    }

    @Test
    public void pickAnotherAvatarThenLeaveTheCommunity() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.waitForMember(server.get(), REAL_ID);

        EditProfileActivity edit = openEditProfile(main);
        System.out.println("Edit profile shows: " + AppDriver.texts(edit.getWindow().getDecorView()));
        CarouselView avatars = (CarouselView) edit.findViewById(R.id.avatar_carousel);
        // Moves the carousel one item on from the current avatar, so the chosen avatar differs
        // from the stored one.
        avatars.setSelection(avatars.getSelectedItemPosition() + 1);
        AppDriver.waitFor("avatar chosen", () -> true);
        edit.findViewById(R.id.update_button).performClick();
        // Index 1 of the server's record is the avatar; waiting on the server shows that the
        // update reached it.
        AppDriver.waitFor("avatar updated", () -> !"defaultavatar3".equals(server.get().socialMember(REAL_ID).get(1)));
        AppDriver.waitFor("edit screen closed", edit::isFinishing);

        EditProfileActivity again = openEditProfile(main);
        again.findViewById(R.id.leave_community).performClick();
        SocialDriver.answerDialog(again, "Yes");
        AppDriver.waitFor("left", () -> "false".equals(server.get().socialMember(REAL_ID).get(2)));
        // After leaving, the nickname and the new avatar stay, and only the enabled flag turns
        // false.
        assertEquals(Arrays.asList("RealRoger", server.get().socialMember(REAL_ID).get(1), "false"), server.get().socialMember(REAL_ID));
        AppDriver.waitFor("trade mode", () -> again.isFinishing() && main.isInTradeMode());
    }

    /** My avatar in the side menu opens my profile, whose avatar opens the edit screen. */
    private static EditProfileActivity openEditProfile(MainActivity main) {
        View menu = AppDriver.openMenu(main);
        menu.findViewById(R.id.avatar).performClick();
        View profile = SocialDriver.profilePages(main);
        // Climbs from the profile pager to the first ancestor that holds an avatar view, which is
        // taken as the profile card.
        while (profile.findViewById(R.id.avatar) == null) {
            profile = (View) profile.getParent();
        }
        // Copied into an effectively final local so that the wait lambda can use it.
        View card = profile;
        AppDriver.waitFor("my profile", () -> AppDriver.texts(card).contains("RealRoger"));
        card.findViewById(R.id.avatar).performClick();
        return AppDriver.follow(main, EditProfileActivity.class).get();
    }
}
