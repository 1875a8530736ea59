/*
 * Drives the join flow end to end against the server that the AppDriver.Server rule provides. Each
 * test logs in, opens the explore list, presses Copy on the first card and then acts on the join
 * screen. setUp first marks REAL_ID's suitability test as finished on that server, so Copy leads
 * to JoinActivity and not to the questionnaire. The first test picks a nickname and the next
 * avatar, checks what the server stores, then checks the congratulation and the social tutorial
 * back on the main screen. The second test sends AlphaFX and expects the taken-nickname refusal.
 * openJoinScreen holds the shared steps and returns only once a nickname has been proposed.
 */
package com.zenredor.sirix.social.join.joinscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.tutorial.TutorialPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A regulated user with the suitability test done presses Copy, picks a nickname and avatar, and joins the community. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobTest {

    /**
     * JUnit makes a new test instance for every test, so this field gives each test its own
     * server; setUp, the waits and the assertions all reach it through server.get().
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static final String REAL_ID = "200001";

    @Before
    public void setUp() {
        // Without this the Copy press leads to JoinRegulatedActivity, as in
        // SuitabilityTestJobTest, where this call is not made.
        server.get().finishSuitabilityTest(REAL_ID, 3);
        // The running tutorial is kept in a static field, which a new process starts without; tests share one JVM.
        TutorialManager.clearRunningTutorial();
    }

    @Test
    public void copyAsNewcomerJoinsWithTheChosenNickname() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        // A user who skipped the tutorials: they come back with the congratulation's button.
        TutorialManager.markAllTutorials(TutorialPreferences.TutorialStatus.SKIPPED);
        JoinActivity join = openJoinScreen(main);
        TextView nickname = (TextView) join.findViewById(R.id.edit);
        System.out.println("Join screen shows: " + AppDriver.texts(join.getWindow().getDecorView()));
        // The suggestion must be the text Suggested, two spaces, Trader, then one or more digits;
        // \d+ accepts any run of digits.
        assertTrue(nickname.getText().toString().matches("Suggested  Trader\\d+"));
        // Tapping the field leaves the suggested nickname alone in it, for the user to change.
        nickname.requestFocus();
        // This replaces the suggestion outright; the server must later store exactly this text as
        // the first entry of the member.
        nickname.setText("RealRita");
        // A swipe along the avatars ends with the next one selected.
        com.zenredor.sirix.widgets.carousel.CarouselView avatars =
                (com.zenredor.sirix.widgets.carousel.CarouselView) join.findViewById(R.id.avatar_carousel);
        // Moves the selection one position past the current one; the avatar read on the next line
        // is the one the server must store.
        avatars.setSelection(avatars.getSelectedItemPosition() + 1);
        // The adapter's item at the selected position is the avatar name, which is compared later
        // with the second entry on the server.
        String avatar = ((com.zenredor.sirix.social.avatarcarousel.AvatarCarouselAdapter) avatars.getAdapter()).getItem(avatars.getSelectedItemPosition());
        View button = join.findViewById(R.id.action_button);
        // View.performClick runs the click listener even on a disabled view, so the enabled state
        // has to be asserted on its own.
        assertTrue(button.isEnabled());
        button.performClick();
        // socialMember gives null until REAL_ID is a member, so a non-null result marks the join
        // as having reached the server.
        AppDriver.waitFor("joined", () -> server.get().socialMember(REAL_ID) != null);
        List<String> member = server.get().socialMember(REAL_ID);
        System.out.println("Server holds: " + member);
        // The stored list holds the nickname, the avatar and then the "true" checked on the next
        // lines, in that order.
        assertEquals("RealRita", member.get(0));
        assertEquals(avatar, member.get(1));
        assertEquals("true", member.get(2));
        // Once the join is confirmed the join screen closes, handing the user back to the social screen.
        AppDriver.waitFor("join screen closed", join::isFinishing);
        // Back on the main screen a congratulation shows the new nickname; its button starts the social tutorial.
        AppDriver.returnResult(main, join);
        // returnResult hands the join screen's result back to main; the congratulation is then
        // looked for by its id in main.
        AppDriver.waitFor("congratulation", () -> main.findViewById(R.id.congratulation_joining_screen) != null);
        View congratulation = main.findViewById(R.id.congratulation_joining_screen);
        assertTrue(AppDriver.texts(congratulation).contains("RealRita"));
        // No tutorial is shown before the congratulation's button is pressed, so the tutorial
        // found afterwards was started by that press.
        assertNull(main.findViewById(R.id.tutorial_container));
        congratulation.findViewById(R.id.action_button).performClick();
        AppDriver.waitForOverTime("the social tutorial", () -> main.findViewById(R.id.tutorial_container) != null);
        assertTrue(AppDriver.texts(main.findViewById(R.id.tutorial_container))
                .contains(main.getString(R.string.take_a_quick_look_at_the_traders_profile_cards)));
        assertNull(main.findViewById(R.id.congratulation_joining_screen));
    }

    @Test
    public void takenNicknameIsToldAsTaken() {
        JoinActivity join = openJoinScreen(AppDriver.logIn(REAL_ID, "real123", "Real"));
        TextView nickname = (TextView) join.findViewById(R.id.edit);
        nickname.requestFocus();
        // The refusal below depends on the server treating AlphaFX as an existing member's
        // nickname.
        nickname.setText("AlphaFX");
        TextView button = (TextView) join.findViewById(R.id.action_button);
        button.performClick();
        // The button's text turning into the try_again string marks the server's answer; the
        // screen's texts are read only after that.
        AppDriver.waitFor("the refusal", () -> button.getText().toString().equals(join.getString(R.string.try_again)));
        List<String> texts = AppDriver.texts(join.getWindow().getDecorView());
        System.out.println("Join screen shows: " + texts);
        assertTrue(texts.contains(join.getString(R.string.sorry_the_nickname_is_already_taken)));
    }

    /** From the explore list's Copy button to the join screen, once it proposes a nickname. */
    private static JoinActivity openJoinScreen(MainActivity main) {
        // Each caller logs in before this call; the first card of the explore list is the trader
        // whose Copy is pressed.
        SocialDriver.openExploreList(main);
        SocialDriver.firstCard(main).findViewById(R.id.copy_button).performClick();
        // follow gives the ActivityController of the JoinActivity that main started, and get
        // returns the activity itself.
        JoinActivity join = AppDriver.follow(main, JoinActivity.class).get();
        // The field is filled only once the proposal arrives; returning earlier would let the
        // tests read an empty nickname.
        AppDriver.waitFor("a proposed nickname", () -> ((TextView) join.findViewById(R.id.edit)).getText().length() > 0);
        return join;
    }
}
