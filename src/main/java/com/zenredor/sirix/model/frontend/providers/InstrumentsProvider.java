/*
 * Holds the current session's instruments, indexed by name and, for instruments that are shown,
 * grouped by security group name. A SessionStartedEvent clears both maps, refills them from the
 * event and notifies listeners with every received instrument, while a ClearAllDataEvent only
 * empties them. Each query builds a new list sorted by name, filtered by shown state, trade mode,
 * a name substring or favourite status from FavoritesProvider. Trade modes are read from the
 * stored Instrument objects, so disableInstrument changes later query results.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.uievents.SessionStartedEvent;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Prototypes;
import veldedor.core.ObjectUtils;

public class InstrumentsProvider extends BaseListProvider<Instrument> {

    private final FavoritesProvider mFavoritesProvider;
    /**
     * Keyed by name, so a later instrument with the same name replaces an earlier one.
     */
    private final Map<String, Instrument> mInstruments;
    /**
     * Holds only instruments whose isShown is true, keyed by security group name.
     */
    private final Map<String, Set<Instrument>> mGrouped;

    public InstrumentsProvider(FavoritesProvider favoritesProvider) {
        mFavoritesProvider = ObjectUtils.notNull(favoritesProvider);
        mInstruments = Prototypes.newHashMap();
        mGrouped = Prototypes.newHashMap();
    }

    @Override
    public void clearAllData(ClearAllDataEvent clearAllDataEvent) {
        super.clearAllData(clearAllDataEvent);
        mInstruments.clear();
        mGrouped.clear();
    }

    /**
     * Covers the FULL, CLOSE and NO trade modes only; instruments in any other mode, such as
     * DISABLED, are left out.
     */
    @Override
    public ArrayListExt<Instrument> copyAllData() {
        return getInstrumentsByTradeMode(
                TradeMode.FULL,
                TradeMode.CLOSE,
                TradeMode.NO);
    }

    @Override
    public boolean hasData() {
        return mInstruments.size() > 0;
    }

    /**
     * Clearing first keeps instruments from a previous session out; the notification carries the
     * full event list, hidden instruments included.
     */
    @Subscribe
    public void onSessionStartedEvent(SessionStartedEvent sessionStartedEvent) {
        clearAllData(ClearAllDataEvent.INSTANCE);
        for (Instrument instrument : sessionStartedEvent.instruments) {
            addInstrument(instrument);
        }
        notifyNewData(new ArrayListExt<>(sessionStartedEvent.instruments));
    }

    /**
     * Hidden instruments go only into the name map, so they never appear in any group.
     */
    private void addInstrument(Instrument instrument) {
        mInstruments.put(instrument.getName(), instrument);
        if (instrument.isShown()) {
            Set<Instrument> grouped = mGrouped.get(instrument.getSecurityGroupName());
            if (grouped == null) {
                // A group set is created when that group's first shown instrument arrives.
                grouped = new HashSet<>();
            }
            grouped.add(instrument);
            mGrouped.put(instrument.getSecurityGroupName(), grouped);
        }
    }

    /**
     * Returns a new list of group names in natural String order.
     */
    public List<String> getGroups() {
        ArrayListExt<String> groups = Prototypes.newArrayList();
        groups.addAll(mGrouped.keySet());
        Collections.sort(groups);
        return groups;
    }

    /**
     * An unknown group yields an empty list, not null.
     */
    public ArrayListExt<Instrument> getInstrumentsByGroup(String groupName) {
        ArrayListExt<Instrument> instruments = Prototypes.newArrayList();
        Set<Instrument> grouped = mGrouped.get(groupName);
        if (grouped != null) {
            instruments.addAll(grouped);
        }
        sort(instruments);
        return instruments;
    }

    /**
     * Case-insensitive substring match on shown instruments after trimming the filter, so " Eur "
     * becomes "eur" and matches "EURUSD". An empty filter returns an empty list, not all
     * instruments.
     */
    public ArrayListExt<Instrument> getFilteredInstruments(String filter) {
        ArrayListExt<Instrument> result = Prototypes.newArrayList();
        if (!ObjectUtils.isEmpty(filter)) {
            filter = filter.trim().toLowerCase();
            for (Instrument instrument : mInstruments.values()) {
                if (instrument.isShown()) {
                    String name = instrument.getName().toLowerCase();
                    if (name.contains(filter)) {
                        result.add(instrument);
                    }
                }
            }
            sort(result);
        }
        return result;
    }

    public ArrayListExt<Instrument> getAllInstruments() {
        ArrayListExt<Instrument> instrumentsByTradeMode = Prototypes.newArrayList();
        for (Instrument instrument : mInstruments.values()) {
            if (instrument.isShown()) {
                instrumentsByTradeMode.add(instrument);
            }
        }
        sort(instrumentsByTradeMode);
        return instrumentsByTradeMode;
    }

    /**
     * Checks favourite status against every stored instrument, including hidden ones and any trade
     * mode.
     */
    public ArrayListExt<Instrument> getFavoritesInstruments() {
        ArrayListExt<Instrument> instrumentsByTradeMode = Prototypes.newArrayList();
        for (Instrument instrument : mInstruments.values()) {
            if (mFavoritesProvider.isFavoriteInstrument(instrument.getName())) {
                instrumentsByTradeMode.add(instrument);
            }
        }
        sort(instrumentsByTradeMode);
        return instrumentsByTradeMode;
    }

    /**
     * Returns the first instrument in HashMap iteration order, not the first by name; returns null
     * when there are none.
     */
    public Instrument getFirstInstrument() {
        return mInstruments.size() > 0 ? mInstruments.values().iterator().next() : null;
    }

    public Instrument getInstrument(String instrumentName) {
        return mInstruments.get(instrumentName);
    }

    public ArrayListExt<Instrument> getTradableInstruments() {
        return getInstrumentsByTradeMode(TradeMode.FULL);
    }

    /**
     * Names that are both FULL and shown; FavoritesProvider uses this list to trim favourites.
     */
    public ArrayListExt<String> getTradableInstrumentsNames() {
        ArrayListExt<Instrument> tradableInstruments = getTradableInstruments();
        ArrayListExt<String> tradableAssets = new ArrayListExt<>();
        for (Instrument instrument : tradableInstruments) {
            if (instrument.isShown()) {
                tradableAssets.add(instrument.getName());
            }
        }
        return tradableAssets;
    }

    public boolean hasTradableInstruments() {
        return hasInstrumentsByTradeMode(TradeMode.FULL);
    }

    public List<Instrument> getNonTradableInstruments() {
        return getInstrumentsByTradeMode(TradeMode.NO);
    }

    public List<Instrument> getCloseOnlyInstruments() {
        return getInstrumentsByTradeMode(TradeMode.CLOSE);
    }

    public boolean hasUntradableInstruments() {
        return getNonTradableInstruments().size() > 0 || getCloseOnlyInstruments().size() > 0;
    }

    /**
     * An unknown name is ignored; the change shows up in later queries, but no listener is
     * notified.
     */
    public void disableInstrument(String instrumentName) {
        Instrument instrument = mInstruments.get(instrumentName);
        if (instrument != null) {
            instrument.setTradeMode(TradeMode.DISABLED);
        }
    }

    /**
     * With a single argument, Java overload resolution picks the non-varargs method below, so this
     * variant serves only calls with several modes, such as copyAllData.
     */
    private ArrayListExt<Instrument> getInstrumentsByTradeMode(TradeMode... tradeModes) {
        ArrayListExt<Instrument> instruments = new ArrayListExt<>();
        List<TradeMode> tradeModeList = Arrays.asList(tradeModes);
        for (Instrument instrument : mInstruments.values()) {
            if (tradeModeList.contains(instrument.getTradeMode())) {
                instruments.add(instrument);
            }
        }
        sort(instruments);
        return instruments;
    }

    private ArrayListExt<Instrument> getInstrumentsByTradeMode(TradeMode tradeMode) {
        ArrayListExt<Instrument> instruments = new ArrayListExt<>();
        for (Instrument instrument : mInstruments.values()) {
            if (instrument.getTradeMode() == tradeMode) {
                instruments.add(instrument);
            }
        }
        sort(instruments);
        return instruments;
    }

    /**
     * Stops at the first instrument that matches.
     */
    private boolean hasInstrumentsByTradeMode(TradeMode tradeMode) {
        boolean result = false;
        for (Instrument instrument : mInstruments.values()) {
            if (instrument.getTradeMode() == tradeMode) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Sorts in place with String.compareTo, which is case-sensitive, so "Zeta" comes before
     * "alpha".
     */
    public static void sort(ArrayListExt<Instrument> list) {
        Collections.sort(list, new Comparator<Instrument>() {
            @Override
            public int compare(Instrument lhs, Instrument rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }
}
