/*
 * Routes chart bar data by instrument name and chart period. addOnChartBarsListener creates one
 * SingleChartBarsProvider per pair on first use, can request history first, and then registers the
 * listener. Bus events carrying new bars or load errors go to the provider stored under the
 * event's name and period, and are dropped when no such provider exists. History requests count
 * back from the current time and convert that start to server time before reaching the market
 * executor service. The map of per-pair providers is the shared state, and nothing here ever
 * removes an entry from it.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.backend.domain.ChartBar;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.uievents.ChartBarsErrorEvent;
import com.zenredor.sirix.model.frontend.uievents.ChartBarsEvent;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.model.techservices.tradingserver.SessionHolder;
import com.zenredor.sirix.model.utils.ContractConstants;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import veldedor.collections.Indexed;

public class ChartBarsProvider implements IUiEventSubscriber, ContractConstants, LoadChartListener {

    private static final String LOG_TAG = ChartBarsProvider.class.getSimpleName();

    /**
     * Default bar count for the three-argument loadChartHistory, so the requested start lies 1000
     * period intervals before now.
     */
    private static final int CHARTS_PER_LOAD = 1000;

    private final IMarketActionExecutorService mMarketExecutorService;
    private final IListDataProvider<InstrumentRate> mRatesProvider;
    private final RatesFormatter mRatesFormatter;
    private final AccountProvider mAccountProvider;
    /**
     * One SingleChartBarsProvider per name and period pair, keyed by ChartBarId; entries are added
     * only through getOrCreateSingleChartBarsProvider.
     */
    private final Map<ChartBarId, SingleChartBarsProvider> mSingleChartBarsProviders;

    public ChartBarsProvider(IMarketActionExecutorService marketActionExecutorService, IListDataProvider<InstrumentRate> ratesProvider,
                             RatesFormatter ratesFormatter, AccountProvider accountProvider) {
        mMarketExecutorService = marketActionExecutorService;
        mRatesProvider = ratesProvider;
        mRatesFormatter = ratesFormatter;
        mAccountProvider = accountProvider;
        mSingleChartBarsProviders = new HashMap<>();
    }

    /**
     * Takes effect only when the executor service is also a SessionHolder; otherwise the listener
     * is ignored without any error.
     */
    public void subscribeForNewSession(SessionHolder.OnSessionListener onSessionListener) {
        if (mMarketExecutorService instanceof SessionHolder) {
            SessionHolder sessionHolder = (SessionHolder) mMarketExecutorService;
            sessionHolder.setOnSessionListener(onSessionListener);
        }
    }

    /**
     * Returns false when the executor service is not a SessionHolder, so callers cannot tell that
     * case apart from a live session.
     */
    public boolean isSessionNull() {
        return mMarketExecutorService instanceof SessionHolder && ((SessionHolder) mMarketExecutorService).isSessionNull();
    }

    /**
     * Uses the default count with isForward set to true.
     */
    public void loadChartHistory(String name, ChartPeriod period, OnFailureListener onFailureListener) {
        loadChartHistory(name, period, CHARTS_PER_LOAD, true, onFailureListener);
    }

    @Override
    public void loadChartHistory(String name, ChartPeriod period, int countToLoad, boolean isForward, OnFailureListener onFailureListener) {
        // The start is countToLoad intervals before the local clock; for example, an interval of
        // 60000 and 1000 bars gives now minus 60,000,000.
        long startPeriodLocalTime = System.currentTimeMillis() - (period.getTimeInterval() * countToLoad);
        // The request is stamped in server time, so the local start is converted through the
        // account provider first.
        long startPeriodServerTime = mAccountProvider.convertToServerTime(startPeriodLocalTime);
        mMarketExecutorService.loadChartHistory(startPeriodServerTime, countToLoad, name, period,
                isForward, onFailureListener);
    }

    /**
     * The provider is created before history is requested, so a bars event answering that request
     * finds a map entry instead of being dropped.
     */
    public void addOnChartBarsListener(final String name, final ChartPeriod period, boolean withLoadingHistory,
                                       OnChartBarsListener onNewDataListener) {
        SingleChartBarsProvider singleChartBarsProvider = getOrCreateSingleChartBarsProvider(name, period);
        if (withLoadingHistory) {
            // The listener also serves as the OnFailureListener, because OnChartBarsListener
            // extends it, so load failures reach the same listener.
            loadChartHistory(name, period, onNewDataListener);
        }
        singleChartBarsProvider.addOnNewDataListener(onNewDataListener);
    }

    /**
     * The caller gives no key, so the listener is removed from every per-pair provider; the
     * providers themselves stay in the map.
     */
    public void removeOnChartBarsListener(OnChartBarsListener onNewDataListener) {
        for (SingleChartBarsProvider singleChartBarsProvider : mSingleChartBarsProviders.values()) {
            singleChartBarsProvider.removeOnNewDataListener(onNewDataListener);
        }
    }

    /**
     * Otto delivers this event; bars for a pair that never had a listener registered are ignored.
     */
    @Subscribe
    public void onChartBarEvent(ChartBarsEvent chartBarsEvent) {
        SingleChartBarsProvider singleChartBarsProvider =
                getSingleChartBarsProvider(chartBarsEvent.instrumentName, chartBarsEvent.chartPeriod);
        if (singleChartBarsProvider != null) {
            singleChartBarsProvider.onNewChartBars(chartBarsEvent);
        }
    }

    /**
     * Errors for a pair with no provider are dropped in the same way as bars.
     */
    @Subscribe
    public void onChartBarErrorEvent(ChartBarsErrorEvent chartBarsErrorEvent) {
        SingleChartBarsProvider singleChartBarsProvider =
                getSingleChartBarsProvider(chartBarsErrorEvent.instrumentName, chartBarsErrorEvent.chartPeriod);
        if (singleChartBarsProvider != null) {
            singleChartBarsProvider.onChartBarLoadError(chartBarsErrorEvent.requestFailedInfo);
        }
    }

    private SingleChartBarsProvider getSingleChartBarsProvider(String name, ChartPeriod period) {
        return mSingleChartBarsProviders.get(new ChartBarId(name, period));
    }

    /**
     * The new provider receives this object as its LoadChartListener, whose loadChartHistory
     * builds the timed request sent to the executor service.
     */
    private SingleChartBarsProvider getOrCreateSingleChartBarsProvider(String name, ChartPeriod period) {
        SingleChartBarsProvider singleChartBarsProvider = getSingleChartBarsProvider(name, period);
        if (singleChartBarsProvider == null) {
            singleChartBarsProvider =
                    new SingleChartBarsProvider(mRatesProvider, mRatesFormatter, mAccountProvider, name, period, this);
            putSingleChartBarsProvider(name, period, singleChartBarsProvider);
        }
        return singleChartBarsProvider;
    }

    private void putSingleChartBarsProvider(String name, ChartPeriod period, SingleChartBarsProvider singleChartBarsProviders) {
        mSingleChartBarsProviders.put(new ChartBarId(name, period), singleChartBarsProviders);
    }

    /**
     * Returns null, not an empty collection, for a pair that has no provider yet.
     */
    public Indexed<ChartBar> getAllData(String name, ChartPeriod period) {
        SingleChartBarsProvider singleChartBarsProviders = getSingleChartBarsProvider(name, period);
        return singleChartBarsProviders == null ? null : singleChartBarsProviders.getAllData();
    }

    public interface OnChartBarsListener extends OnFailureListener {
        void onNewData(Indexed<ChartBar> chartBars, boolean isOldData);
        void lastChartBarUpdated(ChartBar chartBar);
        void lastChartBarAdded(ChartBar lastChartBar);
    }

    /**
     * Map key: the instrument name is compared with null-safe equals, and the period is compared
     * by reference with ==.
     */
    private class ChartBarId {
        final String instrumentName;
        final ChartPeriod period;

        ChartBarId(String instrumentName, ChartPeriod period) {
            this.instrumentName = instrumentName;
            this.period = period;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ChartBarId)) return false;

            ChartBarId that = (ChartBarId) o;

            if (instrumentName != null ? !instrumentName.equals(that.instrumentName) : that.instrumentName != null)
                return false;
            return period == that.period;

        }

        /**
         * Agrees with equals by combining the name hash and the period hash with the factor 31; a
         * null part counts as 0.
         */
        @Override
        public int hashCode() {
            int result = instrumentName != null ? instrumentName.hashCode() : 0;
            result = 31 * result + (period != null ? period.hashCode() : 0);
            return result;
        }
    }

}
