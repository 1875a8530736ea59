/*
 * Turns a RatesProvider's batch updates into single-rate callbacks for the current instrument
 * name, sent to at most one listener. Batch deliveries are throttled against the time of the last
 * delivery. requestUpdate pushes the latest rate without throttling and also resets that time. The
 * name and last delivery time can be saved to and restored from a Bundle.
 */
package com.zenredor.sirix.model.frontend.viewmodels.order;

import android.os.Bundle;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;

import veldedor.collections.Indexed;

class OnNewRateAdapterListener
        implements IDataProvider.OnNewDataListener<Indexed<InstrumentRate>> {
    private final static String INSTRUMENT_KEY =
            OnNewRateAdapterListener.class.getSimpleName() + ".instrument";

    private final static String LAST_UPDATED_KEY =
            OnNewRateAdapterListener.class.getSimpleName() + ".last_updated";

    private final RatesProvider mRatesProvider;

    private IDataProvider.OnNewDataListener<InstrumentRate> mOnNewRateListener;
    private String mCurrentInstrumentName;
    /**
     * Wall-clock millis of the last delivery; 0 lets the first matching batch through at once, and
     * restoring it keeps the throttle across recreation.
     */
    private long mLastUpdateTime = 0;

    OnNewRateAdapterListener(RatesProvider ratesProvider) {
        mRatesProvider = ratesProvider;
    }

    void setRateListener(IDataProvider.OnNewDataListener<InstrumentRate> newRateListener) {
        mOnNewRateListener = newRateListener;
        // Registering starts batch deliveries, and the immediate request sends the current rate
        // without waiting for the next batch.
        mRatesProvider.addOnNewDataListener(this);
        requestUpdate();
    }

    void removeRateListener() {
        mRatesProvider.removeOnNewDataListener(this);
        // Once null, deliveries and errors are dropped and the last update time stops changing.
        mOnNewRateListener = null;
    }

    void setCurrentInstrumentName(String instrumentName) {
        mCurrentInstrumentName = instrumentName;
        requestUpdate();
    }

    String getCurrentInstrumentName() {
        return mCurrentInstrumentName;
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putString(INSTRUMENT_KEY, mCurrentInstrumentName);
        outState.putLong(LAST_UPDATED_KEY, mLastUpdateTime);
    }

    void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentInstrumentName = savedInstanceState.getString(INSTRUMENT_KEY);
            mLastUpdateTime = savedInstanceState.getLong(LAST_UPDATED_KEY);
        }
    }

    @Override
    public void onNewData(Indexed<InstrumentRate> newData) {
        long timeDiff;

        for (int i = 0; i < newData.size(); i++) {
            InstrumentRate rate = newData.get(i);
            // Exact, case-sensitive match; with no current name nothing matches.
            if (rate.getName().equals(mCurrentInstrumentName)) {
                // With a last delivery at 10000, a batch at 12500 gives 2500 and is skipped; a
                // batch at 13000 is delivered.
                timeDiff = System.currentTimeMillis() - mLastUpdateTime;
                // Rate updates are throttled to at most one every 3 seconds
                if (timeDiff >= 3000L) {
                    updatePublicListener(rate);
                    // After a delivery the rest of the batch is ignored. A throttled match keeps
                    // scanning, but any later match in the same batch is throttled too.
                    break;
                }
            }
        }
    }

    @Override
    public void onFailed(RequestFailedInfo requestFailedInfo) {
        notifyPublicListenerAboutError(requestFailedInfo);
    }

    void requestUpdate() {
        InstrumentRate latestRate = mRatesProvider.getRate(mCurrentInstrumentName);
        if (latestRate != null) {
            updatePublicListener(latestRate);
        }
    }

    private void updatePublicListener(InstrumentRate instrumentRate) {
        if (mOnNewRateListener != null) {
            mLastUpdateTime = System.currentTimeMillis();
            mOnNewRateListener.onNewData(instrumentRate);
        }
    }

    private void notifyPublicListenerAboutError(RequestFailedInfo requestFailedInfo) {
        if (mOnNewRateListener != null) {
            mOnNewRateListener.onFailed(requestFailedInfo);
        }
    }
}
