/*
 * Keeps a set of favourite instrument names for each user, keyed by the uid of the latest login
 * credentials. On the first read for a uid, the set is parsed from SharedPreferences as a JSON
 * string array; if nothing is stored, it is seeded from Brand.FAVORITES and saved. It is then
 * trimmed to the names InstrumentsProvider reports as tradable and cached in memory. Adding or
 * removing changes the cached set, notifies listeners on a real change, and then writes the set
 * back whether or not it changed. Without credentials, reads return an empty set and writes do
 * nothing.
 */
package com.zenredor.sirix.model.frontend.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.backend.ILoginService;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.techservices.Container;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Prototypes;
import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class FavoritesProvider extends BaseProvider<Set<String>> {

    private final ILoginService mLoginService;
    /**
     * Cache keyed by uid; the stored sets are mutable HashSets, and callers only ever receive them
     * wrapped as unmodifiable.
     */
    private final Map<String, Set<String>> mFavorites;

    public FavoritesProvider(ILoginService loginService) {
        mLoginService = ObjectUtils.notNull(loginService);
        mFavorites = Prototypes.newHashMap();
    }

    private SharedPreferences getPrefs() {
        return Global.getContext().getSharedPreferences(FavoritesProvider.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when there are no credentials; a present credentials object must carry a
     * non-null uid.
     */
    private String getUid() {
        Credentials credentials = mLoginService.getLatestCredentials();
        return credentials == null ? null : ObjectUtils.notNull(credentials.getUid());
    }

    private void updatePrefs() {
        updatePrefs(getFavoriteInstruments());
    }

    /**
     * Stores the set under the uid as a JSON array; SharedPreferences.apply commits
     * asynchronously. Nothing is written without a uid.
     */
    private void updatePrefs(Set<String> favoriteInstruments) {
        String uid = getUid();
        if (uid != null) {
            getPrefs().edit().putString(uid, new Gson().toJson(favoriteInstruments.toArray())).apply();
        }
    }

    /**
     * Returns null both when the key is absent and when its value is null, which lets the caller
     * seed defaults.
     */
    private Set<String> loadFromPrefs(String uid) {
        Set<String> result = null;
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(uid)) {
            String json = prefs.getString(uid, null);
            if (json != null) {
                String[] arr = new Gson().fromJson(json, String[].class);
                result = new HashSet<>(Arrays.asList(arr));
            }
        }
        return result;
    }

    public Set<String> getFavoriteInstruments() {
        Set<String> result;
        String uid = getUid();
        if (uid == null) {
            result = Collections.emptySet();
        } else {
            result = mFavorites.get(uid);
            if (result == null) {
                result = loadFromPrefs(uid);
                if (result == null) {
                    // The defaults are serialised before the filter below runs, so preferences
                    // keep the full default list while the cached set is trimmed.
                    result = new HashSet<>(Brand.FAVORITES);
                    updatePrefs(result);
                }
                // Drops every name that is not currently tradable; if instruments are not loaded
                // yet, the tradable list is empty and the cached set ends up empty.
                Container container = Global.getSingleton(Container.class);
                InstrumentsProvider instrumentsProvider = container.get(InstrumentsProvider.class);
                ArrayListExt<String> tradableInstrumentsNames = instrumentsProvider.getTradableInstrumentsNames();
                Iterator<String> iterator = result.iterator();
                while (iterator.hasNext()) {
                    String instrumentName = iterator.next();
                    if (!tradableInstrumentsNames.contains(instrumentName)) {
                        iterator.remove();
                    }
                }
                mFavorites.put(uid, result);
            }
            // Read-only view; changes must go through add and remove so that listeners and
            // preferences stay in step.
            result = Collections.unmodifiableSet(result);
        }
        return result;
    }

    public boolean isFavoriteInstrument(String asset) {
        return asset != null && getFavoriteInstruments().contains(asset);
    }

    /**
     * updatePrefs runs in finally, so preferences are written even if performAdd throws; listeners
     * are notified only when the set changed.
     */
    public boolean addFavoriteInstrument(String instrumentName) {
        boolean result = false;
        try {
            result = performAdd(instrumentName);
            if (result) {
                notifyAllData();
            }
        } finally {
            updatePrefs();
        }
        return result;
    }

    public boolean removeFavoriteInstrument(String instrumentName) {
        boolean result = false;
        try {
            result = performRemove(instrumentName);
            if (result) {
                notifyAllData();
            }
        } finally {
            updatePrefs();
        }
        return result;
    }

    private boolean performAdd(String instrumentName) {
        boolean result = false;
        if (instrumentName != null) {
            String uid = getUid();
            if (uid != null) {
                Set<String> favorites = mFavorites.get(uid);
                // If the uid was never loaded, the stored list is read into the cache first.
                if (favorites == null) {
                    getFavoriteInstruments();
                    favorites = mFavorites.get(uid);
                }
                // Set.add returns false for a name already present, so a duplicate add notifies
                // nobody.
                result = favorites.add(instrumentName);
            }
        }
        return result;
    }

    /**
     * Acts only on a cached set; for a uid not yet loaded it returns false without reading
     * preferences.
     */
    private boolean performRemove(String instrumentName) {
        boolean result = false;
        if (instrumentName != null) {
            String uid = getUid();
            if (uid != null) {
                Set<String> favorites = mFavorites.get(uid);
                if (favorites != null) {
                    result = favorites.remove(instrumentName);
                }
            }
        }
        return result;
    }

    @Override
    public Set<String> copyAllData() {
        return getFavoriteInstruments();
    }

    /**
     * True once any uid's set is cached, not only the current user's.
     */
    @Override
    public boolean hasData() {
        return mFavorites.size() > 0;
    }

}
