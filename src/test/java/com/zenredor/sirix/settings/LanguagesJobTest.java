/*
 * Drives the app under Robolectric with the server rule: it logs in with the demo account, opens
 * the languages screen from the side menu and picks German. It then checks that the languages
 * screen and, after Back, the main screen are rebuilt with a German locale. The test keeps both
 * ActivityControllers so it can see controller.get() return a new activity instance after each
 * recreation. It also pauses, stops, restarts and resumes the main screen by hand to match the
 * lifecycle a device would run.
 */
package com.zenredor.sirix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** Change the app's language from the side menu; the screen, and the main screen after Back, are shown again in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @After
    public void tearDown() {
        // Resets the JVM default locale, which outlives the test, so a language picked here does
        // not carry into later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void pickedLanguageIsShownAfterTheScreenIsRecreated() {
        ActivityController<MainActivity> mainController = AppDriver.logInController(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        MainActivity main = mainController.get();
        AppDriver.openMenu(main).findViewById(R.id.ev_languages).performClick();
        ActivityController<LanguagesActivity> controller = AppDriver.follow(main, LanguagesActivity.class);
        // The languages screen now covers the main screen, so the main screen is paused and
        // stopped as on a device; it is restarted after Back below.
        mainController.pause().stop();
        LanguagesActivity first = controller.get();

        ExpandableListView list = (ExpandableListView) first.findViewById(R.id.languages_list);
        // The collapsed list shows a single group header, the current language; expanding group 0
        // shows the other languages as its children.
        AppDriver.waitFor("the current language as header", () -> AppDriver.texts(list).equals(java.util.Collections.singletonList("English")));
        list.expandGroup(0);
        AppDriver.waitFor("the other languages", () -> AppDriver.texts(list).contains("Deutsch"));
        System.out.println("Languages screen shows: " + AppDriver.texts(list));
        View german = childWithText(list, "Deutsch");
        list.performItemClick(german, list.getPositionForView(german), 0);

        // Recreation is seen through the controller: once the activity is rebuilt, get() returns
        // an instance other than first.
        AppDriver.waitFor("the screen to be recreated", () -> controller.get() != first);
        LanguagesActivity again = controller.get();
        assertNotSame(first, again);
        assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
        ExpandableListView shown = (ExpandableListView) again.findViewById(R.id.languages_list);
        AppDriver.waitFor("German as header", () -> AppDriver.texts(shown).equals(java.util.Collections.singletonList("Deutsch")));
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("Deutsch"));

        // Back on the main screen, it is built anew in the new language.
        again.onBackPressed();
        // Back finishes the languages screen, so the main screen is restarted and resumed by hand,
        // and the test then waits for it to be rebuilt.
        mainController.restart().resume();
        AppDriver.waitFor("the main screen to be recreated", () -> mainController.get() != main);
        assertEquals("de", mainController.get().getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Scans only the children now shown, so the row must already be on screen; it fails the test
     * with an AssertionError instead of returning null.
     */
    private static View childWithText(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the list");
    }
}
