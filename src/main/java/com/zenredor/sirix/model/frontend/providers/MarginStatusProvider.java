/*
 * Tracks the account's margin status from trading data events and decides whether the margin-call
 * panel should be shown. Status changes reach listeners through notifyAllData. isShowPanel
 * combines the status with the time the panel was last closed, which is kept both in a field and
 * in shared preferences. rememberTimeOfClosingMarginCallPanel records a close, resetLastCloseTime
 * forgets it, and a recorded close expires after three hours.
 */
package com.zenredor.sirix.model.frontend.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.backend.data.MarginStatus;
import com.zenredor.sirix.model.frontend.uievents.TradingDataEvent;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class MarginStatusProvider extends BaseContinuousProvider<MarginStatus> {
        private static final String CLOSE_MARGIN_CALL_PANEL_TIME_KEY = "close_margin_call_panel_time_key";
        /**
         * Three hours, or 10,800,000 ms, must pass after a close before the panel may show again.
         */
        private static final long TIME_PERIOD_TO_SHOW_MARGIN_CALL = TimeUnit.HOURS.toMillis(3);
        private MarginStatus mMarginStatus = MarginStatus.OK;
        private long mCloseMarginCallPanelTime;

    public MarginStatusProvider(IDataLoadService loadService) {
        super(loadService);
        // Each new instance starts with no recorded close, and any close time stored in
        // preferences is cleared too.
        resetLastCloseTime();
    }

    @Override
    public MarginStatus copyAllData() {
        if (mMarginStatus == MarginStatus.NOT_CHANGED) {
            throw new IllegalStateException();
        }
        return ObjectUtils.notNull(mMarginStatus);
    }

    @Override
    public boolean hasData() {
        return mMarginStatus != null;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onTradingDataEvent(TradingDataEvent event) {
        MarginStatus old = mMarginStatus;
        // Only these three statuses are copied. Any other value keeps the current status, so
        // listeners are notified only on a real change.
        switch (event.marginStatus) {
            case MARGIN_CALL:
            case STOP_OUT:
            case OK: {
                mMarginStatus = event.marginStatus;
            }
        }

        if (old != mMarginStatus) {
            notifyAllData();
        }
    }

    /**
     * The panel is hidden when the status is neither MARGIN_CALL nor STOP_OUT, or when a close
     * recorded in this instance is under three hours old. Example: if the panel was closed at
     * 10:00, a call at 12:59 returns false, and a call at 13:00 clears the close time and returns
     * true.
     */
    public boolean isShowPanel() {

        if (mMarginStatus == MarginStatus.MARGIN_CALL || mMarginStatus == MarginStatus.STOP_OUT) {
            long currentTime = System.currentTimeMillis();
            long closeTime;

            if (mCloseMarginCallPanelTime != 0) {
                closeTime = mCloseMarginCallPanelTime;
            } else {
                closeTime = getCloseTimeFromPref();
            }

            if (closeTime != 0 && currentTime - closeTime >= TIME_PERIOD_TO_SHOW_MARGIN_CALL) {
                resetLastCloseTime();
            } else if (mCloseMarginCallPanelTime != 0){
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public void resetLastCloseTime() {
        getPrefs().edit().remove(CLOSE_MARGIN_CALL_PANEL_TIME_KEY).apply();
        mCloseMarginCallPanelTime = 0;
    }

    public void rememberTimeOfClosingMarginCallPanel() {
        mCloseMarginCallPanelTime = System.currentTimeMillis();
        getPrefs().edit().putLong(CLOSE_MARGIN_CALL_PANEL_TIME_KEY, mCloseMarginCallPanelTime).apply();
    }

    private SharedPreferences getPrefs() {
        // The preferences file is named after the runtime class name, so each subclass would get
        // its own file.
        return Global.getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    private long getCloseTimeFromPref() {
        return getPrefs().getLong(CLOSE_MARGIN_CALL_PANEL_TIME_KEY, 0);
    }
}
