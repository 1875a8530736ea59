/*
 * Opens the settings screen from the side menu after a demo login, edits the network values
 * through their preference dialogs and then checks them where they are used: an OkHttpClient built
 * by Container.newHttpClient and the SettingsManager getters. It then toggles Dark colors and
 * checks that the screen is recreated with a different theme background. The helpers all work on
 * the preference ListView: row finds a preference by title and scrolls to it, click taps that row,
 * and edit drives the dialog the tap opens and returns the value it showed before typing.
 */
package com.zenredor.sirix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.OkHttpClient;
import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the side menu: theme and the network values, which the network code then reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void editedValuesReachTheNetworkCodeAndTheThemeChanges() throws Exception {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.openMenu(main).findViewById(R.id.ev_settings).performClick();
        ActivityController<SettingsActivity> controller = AppDriver.follow(main, SettingsActivity.class);
        SettingsActivity first = controller.get();
        ListView list = (ListView) first.findViewById(android.R.id.list);
        AppDriver.waitFor("the settings", () -> AppDriver.texts(list).contains("Connection timeout (ms)"));
        System.out.println("Settings screen shows: " + AppDriver.texts(first.getWindow().getDecorView()));

        // The value the dialog showed first, 12000, is the connection timeout before any edit.
        assertEquals("12000", edit(list, "Connection timeout (ms)", "5000"));
        edit(list, "Read/write timeout (ms)", "7000");
        edit(list, "Attempts per server", "4");
        // '1.5s' is not a number, so it is refused with an 'Invalid value' toast and the delay
        // keeps its earlier value, 3000, checked below.
        edit(list, "Delay between attempts (ms)", "1.5s");
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());

        SettingsManager settings = AppSingletons.getSettingsManager();
        // The client is built from the same SettingsManager the dialogs wrote to, so its timeouts
        // show that the edited values reached the network code.
        OkHttpClient client = Container.newHttpClient(first, settings, 0, true);
        assertEquals(5000, client.getConnectTimeout());
        assertEquals(7000, client.getReadTimeout());
        assertEquals(4, settings.getAttemptsPerServer());
        assertEquals(3000, settings.getDelayBetweenAttempts());

        // The Version row has a title and a summary; the second text is the summary, which starts
        // with the version name.
        assertTrue(AppDriver.texts(row(list, "Version")).get(1).startsWith("1.14.40"));
        // Read before the toggle so it can be compared with the recreated screen; the dark theme
        // is on at this point, as the unchecked box after the toggle shows.
        int darkBackground = background(first);
        click(list, "Dark colors");
        AppDriver.waitFor("the screen to be recreated", () -> controller.get() != first);
        SettingsActivity again = controller.get();
        ListView shown = (ListView) again.findViewById(android.R.id.list);
        AppDriver.waitFor("the settings again", () -> AppDriver.texts(shown).contains("Dark colors"));
        assertFalse(((CheckBox) row(shown, "Dark colors").findViewById(android.R.id.checkbox)).isChecked());
        assertNotEquals(darkBackground, background(again));
    }

    private static int background(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final colour, so value.data holds
        // the background colour itself; the assert fails the test if the theme lacks the
        // attribute.
        assertTrue(activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true));
        return value.data;
    }

    /** The row of the preference with the title, scrolled into view. */
    private static android.view.View row(ListView list, String title) {
        // Searches the adapter's items, not the visible children, so preferences below the fold
        // are found too; the loop stops at the first match, and -1 means none.
        int position = -1;
        for (int i = 0; i < list.getCount() && position < 0; i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                position = i;
            }
        }
        assertTrue(title + " is a setting", position >= 0);
        final int at = position;
        // setSelection scrolls the list; the child index is the adapter position minus the first
        // visible position, e.g. position 9 with 6 first shown is child 3.
        list.setSelection(at);
        AppDriver.waitFor(title + " on the screen", () -> at >= list.getFirstVisiblePosition() && at <= list.getLastVisiblePosition());
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    private static void click(ListView list, String title) {
        android.view.View row = row(list, title);
        // The position is read back from the view so that performItemClick gets the same position
        // and id the list would pass for a real tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Opens the value's dialog, types the text and presses OK; returns the value the dialog showed first. */
    private static String edit(ListView list, String title, String text) {
        click(list, title);
        // The dialog the tap just opened is taken as the latest one shown, so edit only works for
        // preferences that open a dialog with an android.R.id.edit field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(android.R.id.edit);
        String before = field.getText().toString();
        field.setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button commits the text; waiting for the dialog to close lets the value be
        // stored before the next edit or check.
        AppDriver.waitFor("the dialog to close", () -> !dialog.isShowing());
        return before;
    }
}
