/*
 * Builds the list of instrument rates handed to a listener, optionally limited to favorite
 * instruments, and refreshes it on a fixed interval. Each rate update from the provider sets a
 * dirty flag, and only the first one also triggers an immediate rebuild. A self-reposting
 * UI-thread task checks the flag each interval and rebuilds from a fresh copy of the provider
 * data. When filtering, a change to the favorites rebuilds at once. Each rebuild passes a
 * readiness gate, may add placeholder rates for missing favorites, is sorted asynchronously and is
 * filtered to favorites before reaching the listener.
 */
package com.zenredor.sirix.model.frontend.viewmodels.rates;

import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.providers.FavoritesProvider;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.IListDataProvider;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.messagehandler.TradingDataHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;
import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class RatesViewModel {
    private final IListDataProvider<InstrumentRate> mRatesProvider;
    private final ISortPreprocessor<InstrumentRate> mSortPreprocessor;
    private final InstrumentsProvider mInstrumentDataProvider;
    private IDataProvider.OnNewListDataListener<InstrumentRate> mOnRateUpdateListener;
    private final boolean mFilterByFavorites;
    private final FavoritesProvider mFavoritesProvider;
    /**
     * Set from outside. While it is null, no instrument counts as having an open position, so a
     * placeholder rate needs full trade mode.
     */
    private Indexed<Position> mOpenedPositions;

    private IDataProvider.OnNewListDataListener<InstrumentRate> newRateListener = new IDataProvider.OnNewListDataListener<InstrumentRate>() {
        // Cleared after the first update even if the gate in updateModel rejected that rebuild, so
        // later updates then wait for the timer.
        private boolean mFirstUpdate = true;

        @Override
        public void onNewData(Indexed<InstrumentRate> newData) {
            // Consumed by the timer task, which rebuilds at most once per interval however many
            // updates arrive.
            mIsDataUpdated = true;
            if (mFirstUpdate) {
                updateModel(newData);
                mFirstUpdate = false;
            }
        }

        @Override
        public void onFailed(RequestFailedInfo info) {
            notifyRateUpdateFailed(info);
        }
    };

    public RatesViewModel(IListDataProvider<InstrumentRate> rateProvider,
                          InstrumentsProvider instrumentProvider, FavoritesProvider favoritesProvider,
                          long updateInterval,
                          boolean favorites) {
        // Uses a RateSortPreprocessor with the default sort code 0, which sorts by name ascending.
        this(rateProvider, instrumentProvider, favoritesProvider, updateInterval, favorites, new RateSortPreprocessor());
    }

    private RatesViewModel(IListDataProvider<InstrumentRate> rateProvider,
                           InstrumentsProvider instrumentProvider, FavoritesProvider favoritesProvider, long updateInterval,
                           boolean favorites, ISortPreprocessor<InstrumentRate> sortPreprocessor) {
        mRatesProvider = rateProvider;
        mInstrumentDataProvider = instrumentProvider;
        mFavoritesProvider = ObjectUtils.notNull(favoritesProvider);
        mDataUpdateNotifier = new RateUpdateNotifier(updateInterval);
        mFilterByFavorites = favorites;
        mSortPreprocessor = ObjectUtils.notNull(sortPreprocessor);
    }

    public void setRateUpdateListener(IDataProvider.OnNewListDataListener<InstrumentRate> onRateUpdateListener) {
        this.mOnRateUpdateListener = onRateUpdateListener;
    }

    public void startLoadRates() {
        mRatesProvider.addOnNewDataListener(newRateListener);
        mFavoritesProvider.addOnNewDataListener(mFavoritesListener);
        // The first timer check happens one updateInterval after this call.
        mDataUpdateNotifier.start();
    }

    public void stopLoadRates() {
        // Stopping only sets a flag. A timer task that is already posted still runs once, may
        // rebuild, and then does not repost.
        mDataUpdateNotifier.stop();
        mRatesProvider.removeOnNewDataListener(newRateListener);
        mFavoritesProvider.removeOnNewDataListener(mFavoritesListener);
    }

    private boolean isFavoriteInstrument(String instrumentRateName) {
        return mFavoritesProvider.isFavoriteInstrument(instrumentRateName);
    }

    protected boolean isFilterByFavorites() {
        return mFilterByFavorites;
    }

    private void notifyRateUpdate(Indexed<InstrumentRate> rates) {
        if (mOnRateUpdateListener != null) {
            mOnRateUpdateListener.onNewData(rates);
        }
    }

    protected void notifyRateUpdateFailed(RequestFailedInfo failedInfo) {
        if (mOnRateUpdateListener != null) {
            mOnRateUpdateListener.onFailed(failedInfo);
        }
    }

    private void updateModel() {
        updateModel(mRatesProvider.copyAllData());
    }

    private void updateModel(Indexed<InstrumentRate> data) {
        if (isFilterByFavorites()) {
            updateModel(data, mFavoritesProvider.copyAllData());
        } else {
            updateModel(data, null);
        }
    }

    private void updateModel(Set<String> newData) {
        // Favorite changes matter only when filtering; otherwise they are ignored here.
        if (isFilterByFavorites())
            updateModel(mRatesProvider.copyAllData(), newData);
    }

    private void updateModel(Indexed<InstrumentRate> rates, Set<String> favorites) {
        ArrayListExt<InstrumentRate> ratesCopy;
        // An ArrayListExt is used as it is, without a copy; any other Indexed type is copied into
        // a new list.
        if (rates instanceof ArrayListExt) {
            ratesCopy = (ArrayListExt) rates;
        } else {
            ratesCopy = new ArrayListExt<>();
            ratesCopy.addAll(rates);
        }
        updateModel(ratesCopy, favorites);
    }

    private void updateModel(ArrayListExt<InstrumentRate> rates, Set<String> favorites) {
        // Nothing is built or sent until positions are valid, the rate provider reports its data
        // loaded and a listener is set. A rejected rebuild is not retried until another rate
        // update, favorite change or setSort arrives, because the timer has already cleared the
        // dirty flag.
        if (!isPositionsValid()
                || !mRatesProvider.isDataLoaded()
                || mOnRateUpdateListener == null) {
            return;
        }

        if (isFilterByFavorites()) {
            // Keyed by name, so a later rate with the same name replaces an earlier one.
            HashMap<String, InstrumentRate> ratesMap = new HashMap<>();
            for (InstrumentRate r : rates) {
                ratesMap.put(r.getName(), r);
            }
            for (String name : ObjectUtils.notNull(favorites)) {
                // Example: with favorites {A, B} and rates only for A, B gets a placeholder
                // holding just its name, trade mode and the current time. This happens only if its
                // instrument is known and is either fully tradeable or has an open position.
                if (!ratesMap.containsKey(name)) {
                    Instrument instrument = mInstrumentDataProvider.getInstrument(name);
                    if (instrument != null && isTradeAbleOrHasOpenedPositions(instrument)) {
                        InstrumentRate rate = new InstrumentRate();
                        rate.setName(name);
                        rate.setTradeMode(instrument.getTradeMode());
                        rate.setTime(Calendar.getInstance());
                        ratesMap.put(name, rate);
                    }
                }
            }
            // HashMap order is arbitrary; the sort step that follows sets the final order.
            rates = new ArrayListExt<>(ratesMap.values());
        }
        performSortAndNotify(rates);
    }

    private boolean isPositionsValid() {
        return Global.getSingleton(Container.class).get(TradingDataHandler.class).isPositionsValid();
    }

    private boolean isTradeAbleOrHasOpenedPositions(Instrument instrument) {
        return isOpenPositionExistForInstrument(instrument.getName())
                || instrument.getTradeMode() == TradeMode.FULL;
    }

    public void setOpenedPositions(Indexed<Position> positions) {
        this.mOpenedPositions = positions;
    }

    private boolean isOpenPositionExistForInstrument(String instrument) {
        if (instrument != null && mOpenedPositions != null) {
            for (int i = 0; i < mOpenedPositions.size(); i++) {
                Position item = mOpenedPositions.get(i);
                if (instrument.equals(item.getInstrumentName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void performSortAndNotify(ArrayListExt<InstrumentRate> rates) {
        // With RateSortPreprocessor the callback runs later on the UI thread. Because the executor
        // has a single thread, rebuilds started in sequence are delivered in the same sequence.
        mSortPreprocessor.sort(rates, new ISortPreprocessor.OnSortListener<InstrumentRate>() {

            @Override
            public void onSortFinished(ArrayListExt<InstrumentRate> sortedCopy) {
                notifyRateUpdate(filterFavoritesIfNeed(sortedCopy));
            }
        });
    }

    protected ArrayListExt<InstrumentRate> filterFavoritesIfNeed(
            ArrayListExt<InstrumentRate> rates) {
        // Runs after sorting and checks the provider's current favorites rather than the set used
        // to build placeholders. Any non-favorite rate, or a favorite removed in the meantime, is
        // dropped.
        if (isFilterByFavorites()) {
            ArrayListExt<InstrumentRate> copy = new ArrayListExt<>();
            for (int i = 0; i < rates.size(); i++) {
                if (isFavoriteInstrument(rates.get(i).getName())) {
                    copy.add(rates.get(i));
                }
            }
            rates = copy;
        }
        return rates;
    }

    public void setSort(int sort) {
        mSortPreprocessor.setSort(sort);
        // Rebuilds immediately from a fresh copy of the provider data, subject to the same gate as
        // every other rebuild.
        updateModel();
    }

    public int getSort() {
        return mSortPreprocessor.getSort();
    }

    public Instrument getInstrument(InstrumentRate rate) {
        return getInstrument(rate.getName());
    }

    public Instrument getInstrument(String name) {
        return mInstrumentDataProvider.getInstrument(name);
    }

    /**
     * Listener for providing with notification about fav data update
     */
    private final IDataProvider.OnNewDataListener<Set<String>> mFavoritesListener = new IDataProvider.OnNewDataListener<Set<String>>() {

        @Override
        public void onNewData(Set<String> newData) {
            updateModel(newData);
        }

        @Override
        public void onFailed(RequestFailedInfo requestFailedInfo) {
        }
    };

    private final RateUpdateNotifier mDataUpdateNotifier;
    private boolean mIsDataUpdated;

    private class RateUpdateNotifier {

        final Runnable runnable;
        final long updateInterval;
        boolean stopped;

        RateUpdateNotifier(long timeInterval) {
            this.updateInterval = timeInterval;
            this.runnable = new Runnable() {
                @Override
                public void run() {
                    if (mIsDataUpdated) {
                        // The flag is cleared before rebuilding, so any update marked after this
                        // point is picked up on the next tick.
                        mIsDataUpdated = false;
                        updateModel();
                    }
                    if(!stopped) {
                        // Reposting after the check keeps a fixed delay between the end of one
                        // check and the start of the next.
                        RateUpdateNotifier.this.start();
                    }
                }
            };
        }

        void start() {
            stopped = false;
            Global.getUiHandler().postDelayed(this.runnable, this.updateInterval);
        }

        void stop() {
            stopped = true;
        }
    }
}
