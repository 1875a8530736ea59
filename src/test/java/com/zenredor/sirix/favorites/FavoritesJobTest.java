/*
 * Logs in, waits for the rates carousel and taps its right edge to open the favourites page, then
 * edits the favourites there. It switches to the all-instruments group and stars GOLD, then
 * switches back and unstars EURUSD, checking the list after each step. It then waits for the
 * carousel to show the change and taps the carousel's left edge to return to an instrument page.
 * Finally it builds a new FavoritesProvider over the login service to check what is stored for the
 * next start.
 */
package com.zenredor.sirix.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.home.HomeFragment;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.providers.FavoritesProvider;
import com.zenredor.sirix.rates.RatesCarouselFragment;
import com.zenredor.sirix.rates.SingleRateInformerFragment;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The carousel's "My favorites" item opens the favourites page, where the stars add and remove favourite
 * instruments; the carousel then lists the favourites only, and they are kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /** The instruments the list holds, in order. */
    private static List<String> listed(ListView list) {
        // Only Instrument items are collected, so headers and other rows are skipped. The returned
        // indices are therefore offset from list positions by the header count.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Instrument) {
                names.add(((Instrument) item).getName());
            }
        }
        return names;
    }

    /**
     * Looks only among laid-out children, so a row scrolled out of view gives null until the list
     * has been scrolled to it.
     */
    private static View shownRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Scrolls the list to the instrument's row, as the user would, and taps its star. */
    private static void tapStar(ListView list, String name) {
        // The position is the header count plus the instrument's index among the Instrument items.
        // With one header and GOLD third, the selection is 1 + 2 = 3.
        list.setSelection(list.getHeaderViewsCount() + listed(list).indexOf(name));
        AppDriver.waitForOverTime(name + " on the list", () -> shownRow(list, name) != null);
        shownRow(list, name).findViewById(R.id.favorites_icon).performClick();
    }

    @Test
    public void favouritesPageAddsAndRemovesFavouritesThatTheCarouselListsAndTheNextStartKeeps() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.waitFor("rates in the carousel", () -> {
            RatesCarouselFragment carousel = AppDriver.findFragment(main, RatesCarouselFragment.class);
            return carousel != null && AppDriver.texts(carousel.getView()).contains("USDJPY");
        });
        View carousel = AppDriver.findFragment(main, RatesCarouselFragment.class).getView();
        // The selected instrument is the one beside "My favorites": a tap on the right edge picks that item.
        CarouselView gallery = (CarouselView) carousel.findViewById(R.id.eco_gallery);
        // A tap at 90% of the width and half the height lands on the item to the right of the
        // selected one, which the test expects to be My Favorites.
        AppDriver.tap(gallery, gallery.getWidth() * 0.9f, gallery.getHeight() / 2f);
        AppDriver.waitForOverTime("the favourites page", () -> AppDriver.findFragment(main, HomeFragment.class).isFavoritesScreenVisible()
                && AppDriver.findFragment(main, ManageFavoritesFragment.class) != null);
        View page = AppDriver.findFragment(main, ManageFavoritesFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.favorites_list);
        System.out.println("Favourites page: " + AppDriver.texts(page) + ", list " + listed(list));
        // The demo account's favourites page must list exactly these three instruments, in this
        // order.
        assertEquals(Arrays.asList("EURUSD", "GBPUSD", "USDJPY"), listed(list));

        page.findViewById(R.id.favorites_group_all).performClick();
        System.out.println("All instruments: " + listed(list));
        assertTrue(listed(list).containsAll(Arrays.asList("EURUSD", "GBPUSD", "GOLD", "OIL", "USDJPY")));
        // In the all group the star adds GOLD, so the favourites group then lists four
        // instruments.
        tapStar(list, "GOLD");
        page.findViewById(R.id.favorites_group_favorites).performClick();
        assertEquals(Arrays.asList("EURUSD", "GBPUSD", "GOLD", "USDJPY"), listed(list));
        // In the favourites group the star removes EURUSD, and its row must leave the list at
        // once.
        tapStar(list, "EURUSD");
        assertEquals(Arrays.asList("GBPUSD", "GOLD", "USDJPY"), listed(list));

        AppDriver.waitForOverTime("the carousel to list the new favourites", () -> {
            List<String> shown = AppDriver.texts(carousel);
            return shown.contains("GOLD") && !shown.contains("EURUSD");
        });
        List<String> shown = AppDriver.texts(carousel);
        System.out.println("Carousel: " + shown);
        // The carousel must keep the My Favorites entry beside the instruments.
        assertTrue(shown.containsAll(Arrays.asList("GBPUSD", "GOLD", "USDJPY", "My Favorites")));

        // Picking the instrument beside "My favorites" brings back the instrument's page.
        AppDriver.tap(gallery, gallery.getWidth() * 0.1f, gallery.getHeight() / 2f);
        AppDriver.waitForOverTime("the instrument's page", () -> !AppDriver.findFragment(main, HomeFragment.class).isFavoritesScreenVisible());
        View informer = AppDriver.findFragment(main, SingleRateInformerFragment.class).getView();
        // The expected instrument is the text four places before My Favorites in the carousel
        // texts read before the tap. The informer's first text must equal it.
        assertEquals(shown.get(shown.indexOf("My Favorites") - 4), AppDriver.texts(informer).get(0));

        // What the next start of the app reads from the device.
        FavoritesProvider nextStart = new FavoritesProvider(AppSingletons.getLoginService());
        assertEquals(new HashSet<>(Arrays.asList("GBPUSD", "GOLD", "USDJPY")), nextStart.getFavoriteInstruments());
    }
}
