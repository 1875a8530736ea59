/*
 * Builds and serves the chart bars for one instrument and one chart period, merging loaded history
 * batches with live bid rates. Adding the first listener subscribes to the rates provider, and
 * removing the last listener unsubscribes. History arrives through onNewChartBars and is pushed to
 * listeners by notifyNewData. Each later bid for this instrument moves the newest bar's close,
 * high and low, or opens a new bar once the newest has expired, and then asks LoadChartListener to
 * reload recent history.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.domain.ChartBar;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.uievents.ChartBarsEvent;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;

class SingleChartBarsProvider implements OnFailureListener {

    private static final int UPDATE_CANDLE_COUNT = 4;
    private final String mInstrumentName;
    private final ChartPeriod mChartPeriod;
    /**
     * The value is false until the listener has received the full bar list from notifyNewData.
     * Only listeners marked true receive lastChartBarUpdated calls.
     */
    private final Map<ChartBarsProvider.OnChartBarsListener, Boolean> mListeners;
    /**
     * Bars are keyed by start time in milliseconds, so the values run in time order and lastKey is
     * the newest bar.
     */
    private final TreeMap<Long, ChartBar> mChartBars;
    private final IListDataProvider<InstrumentRate> mRatesProvider;
    private final RatesFormatter mRatesFormatter;
    private final LoadChartListener mLoadChartListener;
    private final AccountProvider mAccountProvider;

    // Applies incoming bid rates of this instrument to the last chart bar once chart data is loaded
    private IDataProvider.OnNewListDataListener<InstrumentRate> mOnNewRateListener = new IDataProvider.OnNewListDataListener<InstrumentRate>() {

        @Override
        public void onNewData(Indexed<InstrumentRate> newData) {

            // Rates are ignored until chart data has been delivered and at least one bar exists to
            // update.
            if (mIsDataLoaded && mChartBars.size() != 0) {

                for (int i = 0; i < newData.size(); i++) {

                    InstrumentRate rate = newData.get(i);

                    if (rate.getName().equals(mInstrumentName) && rate.getBid() != null) {

                        notifyLastUpdated(rate.getBid().doubleValue(), rate.getBidChanges());
                    }
                }
            }

        }

        @Override
        public void onFailed(RequestFailedInfo requestFailedInfo) {
            onChartBarLoadError(requestFailedInfo);
        }

    };
    /**
     * True when the last batch passed to onNewChartBars held exactly three bars. It decides
     * whether a bar opened by a rate is reported to listeners as added.
     */
    private boolean mIsChartHistoryLoaded;
    /**
     * Set by notifyNewData and cleared by start, stop and clearAllData. It gates rate handling in
     * mOnNewRateListener.
     */
    private boolean mIsDataLoaded;


    SingleChartBarsProvider(IListDataProvider<InstrumentRate> ratesProvider,
                            RatesFormatter ratesFormatter, AccountProvider accountProvider, String instrumentName,
                            ChartPeriod period,
                            LoadChartListener loadChartListener) {
        mRatesProvider = ratesProvider;
        mRatesFormatter = ratesFormatter;
        mAccountProvider = accountProvider;
        mLoadChartListener = loadChartListener;
        mInstrumentName = instrumentName;
        mChartPeriod = period;
        mChartBars = new TreeMap<>();
        mListeners = new HashMap<>();

    }

    public void addOnNewDataListener(ChartBarsProvider.OnChartBarsListener onNewDataListener) {
        if (mListeners.size() == 0) {
            start();
        }

        // A listener that is added again is reset to not loaded. If bars exist, notifyNewData
        // below resends the full list to every listener and marks all of them loaded.
        mListeners.put(onNewDataListener, false);
        if (mChartBars.size() > 0) {
            notifyNewData(false);
        }
    }

    private void start() {
        // Rates are not applied until fresh chart data has been delivered.
        mIsDataLoaded = false;
        mRatesProvider.addOnNewDataListener(mOnNewRateListener);
    }

    public void removeOnNewDataListener(ChartBarsProvider.OnChartBarsListener onNewDataListener) {
        if (onNewDataListener != null) {
            mListeners.remove(onNewDataListener);

            // Stored bars are kept after the last listener leaves; only the rate subscription
            // ends.
            if (mListeners.size() == 0) {
                stop();
            }
        }
    }

    private void stop() {
        mRatesProvider.removeOnNewDataListener(mOnNewRateListener);
        mIsDataLoaded = false;
    }

    /**
     * Drops all bars and listeners. Because mIsDataLoaded becomes false, incoming rates are
     * ignored until notifyNewData runs again.
     */
    public void clearAllData() {
        mChartBars.clear();
        mListeners.clear();
        mIsDataLoaded = false;
    }

    public ArrayListExt<ChartBar> getAllData() {
        return new ArrayListExt<>(mChartBars.values());
    }

    public void onNewChartBars(ChartBarsEvent chartBarsEvent) {
        onNewChartBars(chartBarsEvent.candleSticks);
    }

    public void onNewChartBars(Collection<ChartBar> candleSticks) {
        // Whether bars were already stored decides whether listeners are told that this batch is
        // an update.
        boolean isUpdate = mChartBars.size() > 0;

        mIsChartHistoryLoaded = candleSticks.size() == 3;

        for (ChartBar chartBar : candleSticks) {
            // A bar with the same start time as a stored bar replaces it.
            mChartBars.put(chartBar.getStartTime().getTimeInMillis(), chartBar);
        }

        if (mIsChartHistoryLoaded) {
            applyChartBarsFromLoadedHistory(candleSticks);
        }

        notifyNewData(isUpdate);
    }

    /**
     * Here we put open to the closest close and close to the closest open, so next new chart bar
     * will be built upon the last history data
     */
    private void applyChartBarsFromLoadedHistory(Collection<ChartBar> candleSticks) {
        ChartBar[] chartBars = new ChartBar[candleSticks.size()];
        candleSticks.toArray(chartBars);

        // The batch is treated as being in time order: its first element is taken as the earliest
        // bar and its last element as the latest.
        ChartBar firstFromHistory = chartBars[0];
        ChartBar lastFromHistory = chartBars[chartBars.length - 1];
        ArrayListExt<ChartBar> allCharBars = getAllData();
        // The search uses ChartBar's own ordering over the time-ordered list. A negative result
        // means the bar was not found, and then no neighbor is adjusted.
        int leftIndex = Collections.binarySearch(allCharBars, firstFromHistory);
        int rightIndex = Collections.binarySearch(allCharBars, lastFromHistory);

        ChartBar bar = null;
        // Example: with stored bars at t0 through t5 and a batch of t2, t3 and t4, leftIndex is 2
        // and rightIndex is 4. The close of t1 is set to the open of t2, and the open of t5 is set
        // to the close of t4.
        if (leftIndex > 0 && allCharBars.size() > leftIndex - 1) {
            bar = allCharBars.get(leftIndex - 1);
        }

        ChartBar rightNeighbor = null;
        if (rightIndex > 0 && allCharBars.size() > rightIndex + 1) {
            rightNeighbor = allCharBars.get(rightIndex + 1);
        }

        if (bar != null && Double.compare(bar.getClose(), firstFromHistory.getOpen()) != 0) {
            bar.setClose(firstFromHistory.getOpen());
        }

        if (rightNeighbor != null && Double.compare(lastFromHistory.getClose(), rightNeighbor.getOpen()) != 0) {
            rightNeighbor.setOpen(lastFromHistory.getClose());
        }
    }

    public void onChartBarLoadError(RequestFailedInfo failedInfo) {
        for (ChartBarsProvider.OnChartBarsListener listener : mListeners.keySet()) {
            listener.onFailed(failedInfo);
        }
    }

    protected void notifyNewData(boolean isUpdate) {
        // Set before the listeners are called, so that the rate replay below passes the guard in
        // mOnNewRateListener.
        mIsDataLoaded = true;
        for (Map.Entry<ChartBarsProvider.OnChartBarsListener, Boolean> mListenerEntry : mListeners.entrySet()) {
            mListenerEntry.getKey().onNewData(getAllData(), isUpdate);
            mListenerEntry.setValue(true);
        }

        // Replays the rates provider's current rates so that the newest bar picks up the latest
        // bid straight away.
        if (mRatesProvider.isDataLoaded()) {
            mOnNewRateListener.onNewData(mRatesProvider.copyAllData());
        }
    }

    protected void notifyLastAdded(ChartBar newChartBar) {
        for (ChartBarsProvider.OnChartBarsListener onChartBarsListener : mListeners.keySet()) {
            onChartBarsListener.lastChartBarAdded(newChartBar);
        }
    }

    protected void notifyLastUpdated(double closeRate, Changes changes) {

        ChartBarWrapper chartBarWrapper = getOrCreateLastChartBar(closeRate);

        chartBarWrapper.chartBar.setChanges(changes);
        chartBarWrapper.chartBar.setClose(closeRate);
        chartBarWrapper.chartBar.setCloseFormatted(formatRate(closeRate));

        // Example: a bar with high 1.2050 and low 1.2000 that receives a rate of 1.2060 ends with
        // close and high at 1.2060, and its low is unchanged.
        if (chartBarWrapper.chartBar.getHigh() < closeRate) {
            chartBarWrapper.chartBar.setHigh(closeRate);
        }

        if (chartBarWrapper.chartBar.getLow() > closeRate) {
            chartBarWrapper.chartBar.setLow(closeRate);
        }

        // A new bar is sent to all listeners from notifyLastAdded; an update reaches each listener
        // that already got the full data.
        if (chartBarWrapper.isNew) {
            notifyLastAdded(chartBarWrapper.chartBar);
        } else {
            for (Map.Entry<ChartBarsProvider.OnChartBarsListener, Boolean> mListenerEntry : mListeners.entrySet()) {
                boolean isDataLoaded = mListenerEntry.getValue();
                if (isDataLoaded) {
                    mListenerEntry.getKey().lastChartBarUpdated(chartBarWrapper.chartBar);
                }
            }
        }

    }

    protected void notifyFailed(RequestFailedInfo failedInfo) {
        for (ChartBarsProvider.OnChartBarsListener onChartBarsListener : mListeners.keySet()) {
            onChartBarsListener.onFailed(failedInfo);
        }
    }

    /**
     * Returns the bar that a rate should update. isNew tells notifyLastUpdated whether to report
     * that bar to listeners as added.
     */
    private ChartBarWrapper getOrCreateLastChartBar(double closeRate) {
        ChartBar last;
        boolean isNew;

        if (mChartBars.size() > 0) {
            ChartBar existingLast = mChartBars.get(mChartBars.lastKey());
            long nowLocal = System.currentTimeMillis();
            // Expiry is judged from the local time together with the account's difference from
            // server time.
            if (existingLast.isExpiredTillTimeLocal(nowLocal, getDiffWithServer())) {
                long nowServer = mAccountProvider.convertToServerTime(nowLocal);
                // The new start is aligned to the period grid that begins at the previous bar's
                // start, in server time. Example: with a previous start of 10:00, a 15-minute
                // period and a server time of 10:37, 37 minutes mod 15 leaves 7, so the new bar
                // starts at 10:30.
                long timeFromStartServer = (nowServer - existingLast.getStartTime().getTimeInMillis()) %  existingLast.getPeriod().getTimeInterval();
                last = createChartBar(closeRate, nowServer - timeFromStartServer);
                // The new bar opens at the previous bar's close and takes over its changes.
                last.setOpen(existingLast.getClose());
                last.setChanges(existingLast.getChanges());
                // The bar is reported as added only when the last history batch held exactly three
                // bars. Otherwise listeners receive it as an update.
                isNew = mIsChartHistoryLoaded;
                mChartBars.put(last.getStartTime().getTimeInMillis(), last);
                // Requests the four most recent bars. Failures come back through this object's
                // onFailed.
                mLoadChartListener.loadChartHistory(mInstrumentName, mChartPeriod, UPDATE_CANDLE_COUNT, false, this);
            } else {
                last = existingLast;
                isNew = false;
            }
        } else {
            // When there are no bars, the first bar starts at the local time, which is not
            // converted to server time.
            last = createChartBar(closeRate, System.currentTimeMillis());
            isNew = true;
            mChartBars.put(last.getStartTime().getTimeInMillis(), last);
        }
        return new ChartBarWrapper(isNew, last);
    }

    private long getDiffWithServer() {
        return mAccountProvider.getAccount().getDiffWithServerTime();
    }

    private ChartBar createChartBar(double closeRate, long startTimeServer) {
        ChartBar chartBar = new ChartBar(closeRate);
        chartBar.setCloseFormatted(formatRate(closeRate));
        chartBar.setPeriod(mChartPeriod);
        Calendar calendar = CommonUtils.getCalendar();
        calendar.setTimeInMillis(startTimeServer);
        chartBar.setStartTime(calendar);
        return chartBar;
    }

    private String formatRate(Object rate) {
        return mRatesFormatter.format(mInstrumentName, rate);
    }

    @Override
    public void onFailed(RequestFailedInfo requestFailedInfo) {
        notifyFailed(requestFailedInfo);
    }

    /**
     * Pairs a bar with whether it should be reported to listeners as newly added.
     */
    private static class ChartBarWrapper {
        boolean isNew;
        ChartBar chartBar;

        private ChartBarWrapper(boolean isNew, ChartBar chartBar) {
            this.isNew = isNew;
            this.chartBar = chartBar;
        }
    }
}
