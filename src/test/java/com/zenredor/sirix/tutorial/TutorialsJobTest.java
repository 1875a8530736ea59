/*
 * Logs in with the demo account and waits for the welcome tutorial, which must show Welcome
 * aboard! and the demo id, then skips it. The skip must record ChartTutorial as SKIPPED in
 * TutorialPreferences. A reset from the side menu must set ChartTutorial back to NEW and bring the
 * welcome tutorial back on the same main screen. waitForTutorial returns the texts of the
 * overlay's last child once the overlay exists.
 */
package com.zenredor.sirix.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The onboarding tutorials on the main screen, skipped and reset from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Before
    public void setUp() {
        // The running tutorial is kept in a static field, which a new process starts without; tests share one JVM.
        TutorialManager.clearRunningTutorial();
    }

    @Test
    public void skippedTutorialsComeBackAfterReset() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        List<String> tutorial = waitForTutorial(main);
        System.out.println("Tutorial shows: " + tutorial);
        assertTrue(tutorial.contains("Welcome aboard!"));
        // The id is searched in the joined text, so it is found even inside a longer sentence.
        assertTrue(tutorial.toString().contains(AppDriver.DEMO_ID));

        main.findViewById(R.id.tutorial_skip).performClick();
        // findViewById giving null shows that the overlay was taken out of the view hierarchy, not
        // just hidden.
        AppDriver.waitForOverTime("the tutorial to close", () -> main.findViewById(R.id.tutorial_container) == null);
        assertEquals(TutorialPreferences.TutorialStatus.SKIPPED,
                TutorialPreferences.getTutorialStatus(ChartTutorial.class.getCanonicalName()));

        // openMenu returns the side menu's view. The status is checked right after the click with
        // no wait, so the reset has written it by the time the click returns.
        AppDriver.openMenu(main).findViewById(R.id.ev_reset_tutorials).performClick();
        assertEquals(TutorialPreferences.TutorialStatus.NEW,
                TutorialPreferences.getTutorialStatus(ChartTutorial.class.getCanonicalName()));
        // The welcome tutorial points at the logo, which it hid when skipped; the reset shows both again on the same screen.
        assertTrue(waitForTutorial(main).contains("Welcome aboard!"));
    }

    /** The texts of the tutorial shown over the screen, once one is. */
    private static List<String> waitForTutorial(MainActivity main) {
        // This waits until a container exists; the cast on the next line then holds only if
        // tutorial_container is a ViewGroup.
        AppDriver.waitForOverTime("a tutorial", () -> main.findViewById(R.id.tutorial_container) != null);
        ViewGroup overlay = (ViewGroup) main.findViewById(R.id.tutorial_container);
        // The screen's own content is the overlay's first child, the tutorial its last.
        return AppDriver.texts(overlay.getChildAt(overlay.getChildCount() - 1));
    }
}
