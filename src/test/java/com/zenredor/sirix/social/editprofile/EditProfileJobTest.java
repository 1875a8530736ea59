package com.zenredor.sirix.social.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** J29: from the side menu to my own profile, and from its avatar to the edit screen, where I pick another avatar. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void pickAnotherAvatarForMyProfile() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        SocialDriver.waitForMember(server, AppDriver.DEMO_ID);
        String nickname = server.socialMember(AppDriver.DEMO_ID).get(0);
        String avatar = server.socialMember(AppDriver.DEMO_ID).get(1);

        View menu = AppDriver.openMenu(main);
        menu.findViewById(R.id.avatar).performClick();
        View profile = SocialDriver.profilePages(main);
        while (profile.findViewById(R.id.avatar) == null) {
            profile = (View) profile.getParent();
        }
        View profileCard = profile;
        AppDriver.waitFor("my profile", () -> AppDriver.texts(profileCard).contains(nickname));
        profile.findViewById(R.id.avatar).performClick();

        EditProfileActivity edit = AppDriver.follow(main, EditProfileActivity.class).get();
        List<String> texts = AppDriver.texts(edit.getWindow().getDecorView());
        System.out.println("Edit profile shows: " + texts);
        CarouselView avatars = (CarouselView) edit.findViewById(R.id.avatar_carousel);
        avatars.setSelection(avatars.getSelectedItemPosition() + 1);
        AppDriver.waitFor("avatar chosen", () -> true);
        edit.findViewById(R.id.update_button).performClick();
        AppDriver.waitFor("avatar updated", () -> !avatar.equals(server.socialMember(AppDriver.DEMO_ID).get(1)));
        System.out.println("Server holds: " + server.socialMember(AppDriver.DEMO_ID));
        assertEquals(nickname, server.socialMember(AppDriver.DEMO_ID).get(0));
    }
}
