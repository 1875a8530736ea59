package com.zenredor.sirix.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The star on the manage-favourites list adds an instrument to the user's favourites and takes it out again. */
@RunWith(RobolectricTestRunner.class)
public class ManageFavoritesFragmentTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    /** The rows the list shows, after its group chooser header. */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    private static ImageView star(ListView list, String name) {
        for (View row : rows(list)) {
            if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                return (ImageView) row.findViewById(R.id.favorites_icon);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void clickStar(ListView list, String name) {
        star(list, name).performClick();
    }

    private static int starOf(ListView list, String name) {
        return shadowOf(star(list, name).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starAddsAndRemovesAFavourite() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        final ManageFavoritesFragment[] found = new ManageFavoritesFragment[1];
        AppDriver.waitFor("the favourites list", () -> {
            found[0] = AppDriver.findFragment(main, ManageFavoritesFragment.class);
            return found[0] != null && !names((ListView) found[0].getView().findViewById(R.id.favorites_list)).isEmpty();
        });
        View view = found[0].getView();
        ListView list = (ListView) view.findViewById(R.id.favorites_list);
        System.out.println("Favourites shown: " + names(list));
        assertTrue(names(list).contains("EURUSD"));

        view.findViewById(R.id.favorites_group_all).performClick();
        List<String> all = names(list);
        System.out.println("All instruments shown: " + all);
        String added = null;
        for (String name : all) {
            if (!AppSingletons.getFavoritesProvider().isFavoriteInstrument(name)) {
                added = name;
                break;
            }
        }
        assertNotNull("an instrument outside the favourites", added);
        clickStar(list, added);
        assertTrue(AppSingletons.getFavoritesProvider().isFavoriteInstrument(added));
        assertEquals(android.R.drawable.btn_star_big_on, starOf(list, added));

        view.findViewById(R.id.favorites_group_favorites).performClick();
        assertTrue(names(list).contains(added));
        clickStar(list, "EURUSD");
        assertFalse(names(list).contains("EURUSD"));
        assertFalse(AppSingletons.getFavoritesProvider().isFavoriteInstrument("EURUSD"));
        // Kept per user in the app's preferences.
        String stored = String.valueOf(RuntimeEnvironment.getApplication()
                .getSharedPreferences("FavoritesProvider", Context.MODE_PRIVATE).getAll().values());
        assertTrue(stored, stored.contains(added) && !stored.contains("EURUSD"));
    }
}
