/*
 * Checks the favourites provider from the shared app singletons, first with nobody logged in and
 * then after a demo log-in against the test server. tearDown stops that server after each test.
 * With no user, adds are refused and nothing is written to the FavoritesProvider preferences. With
 * a user, a listener records each notification. Only adds or removals that actually change the set
 * return true and notify, each time with the full new set.
 */
package com.zenredor.sirix.model.frontend.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules behind the favourites star: favourites belong to the logged-in user, and only real changes are told. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesProviderTest {

    @After
    public void tearDown() {
        // Runs after both tests, including the one that never starts the server.
        AppDriver.stopServer();
    }

    @Test
    public void withoutALoggedInUserNothingIsKeptOrStored() {
        FavoritesProvider favorites = AppSingletons.getFavoritesProvider();
        assertTrue(favorites.getFavoriteInstruments().isEmpty());
        assertFalse(favorites.addFavoriteInstrument("GOLD"));
        assertFalse(favorites.isFavoriteInstrument("GOLD"));
        // The preferences file named after the provider stays empty, so a refused add leaves
        // nothing behind.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("FavoritesProvider", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void onlyRealChangesAreToldToListeners() {
        AppDriver.startServer();
        AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        FavoritesProvider favorites = AppSingletons.getFavoritesProvider();
        // A new user starts with the brand's favourites.
        assertEquals(new HashSet<>(Arrays.asList("EURUSD", "GBPUSD", "USDJPY")), favorites.getFavoriteInstruments());

        final List<Set<String>> told = new ArrayList<>();
        favorites.addOnNewDataListener(new IDataProvider.OnNewDataListener<Set<String>>() {
            @Override
            public void onNewData(Set<String> allData) {
                // Copies each set, so later changes to the provider's own set cannot alter what
                // was recorded.
                told.add(new HashSet<>(allData));
            }

            @Override
            public void onFailed(RequestFailedInfo requestFailedInfo) {
            }
        });
        // Drops anything recorded while registering, so only the calls below are counted.
        told.clear();

        // Adding a favourite that is already present, or removing one that is absent, returns
        // false and notifies no one.
        assertFalse(favorites.addFavoriteInstrument("EURUSD"));
        assertFalse(favorites.removeFavoriteInstrument("GOLD"));
        assertTrue(told.isEmpty());

        assertTrue(favorites.addFavoriteInstrument("GOLD"));
        assertTrue(favorites.removeFavoriteInstrument("EURUSD"));
        assertEquals(2, told.size());
        // The second notice holds the set after both changes: the three defaults plus GOLD, minus
        // EURUSD.
        assertEquals(new HashSet<>(Arrays.asList("GBPUSD", "USDJPY", "GOLD")), told.get(1));
        assertEquals(told.get(1), favorites.getFavoriteInstruments());
    }
}
