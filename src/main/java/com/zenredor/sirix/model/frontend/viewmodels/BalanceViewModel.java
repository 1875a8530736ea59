/*
 * Polls a BalanceSummaryProvider through a handler built on the global UI handler and forwards a
 * copy of its data to one listener. Delivery happens only when new data has arrived since the last
 * delivery. Provider callbacks just set a changed flag, and a self-rescheduling CHECK_DATA message
 * checks every 3000 ms between startDataUpdate and stopDataUpdate.
 */
package com.zenredor.sirix.model.frontend.viewmodels;

import android.os.Handler;
import android.os.Message;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.BalanceSummary;
import com.zenredor.sirix.model.frontend.providers.BalanceSummaryProvider;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;

import veldedor.core.Global;
import veldedor.core.ThreadUtils;

public class BalanceViewModel
        implements IDataProvider.OnNewDataListener<BalanceSummary>, Handler.Callback {
    private static final int CHECK_DATA = 0;

    private final BalanceSummaryProvider mBalanceSummaryProvider;
    private final IDataProvider.OnNewDataListener<BalanceSummary> mOnNewBalanceListener;
    private final Handler mUi;
    private boolean mIsDataChanged;

    public BalanceViewModel(BalanceSummaryProvider balanceSummaryProvider,
                            IDataProvider.OnNewDataListener<BalanceSummary> onNewBalanceListener) {
        mBalanceSummaryProvider = balanceSummaryProvider;
        mOnNewBalanceListener = onNewBalanceListener;
        mUi = ThreadUtils.newHandler(Global.getUiHandler(), this);
        mIsDataChanged = false;
    }

    public void startDataUpdate() {
        mBalanceSummaryProvider.addOnNewDataListener(this);
        mIsDataChanged = true;
        // CHECK_DATA is 0 and doubles as the delay, so the first check runs at once and, with the
        // flag set, delivers already-loaded data immediately.
        scheduleCheckData(CHECK_DATA);
    }

    public void stopDataUpdate() {
        mBalanceSummaryProvider.removeOnNewDataListener(this);
        mIsDataChanged = true;
        stopCheckData();
    }

    @Override
    public void onNewData(BalanceSummary newData) {
        mIsDataChanged = true;
    }

    @Override
    public void onFailed(RequestFailedInfo requestFailedInfo) {

    }

    private void scheduleCheckData(long delay) {
        Message msg = Message.obtain();
        msg.what = CHECK_DATA;
        // Dropping any pending check first keeps at most one queued, so repeated starts do not
        // multiply the polling.
        mUi.removeMessages(msg.what);
        mUi.sendMessageDelayed(msg, delay);
    }

    private void stopCheckData() {
        mUi.removeMessages(CHECK_DATA);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_DATA: {
                checkData();
                // Returning false lets the Handler's own handleMessage run too, per the
                // Handler.Callback contract.
                return false;
            }
            default:
                throw new IllegalArgumentException("Unhandled message: " + msg.what);
        }
    }

    public void checkData() {
        // While the provider has not loaded, the flag stays set and delivery waits for a later
        // check.
        if (mBalanceSummaryProvider.isDataLoaded() && mIsDataChanged) {
            mIsDataChanged = false;
            mOnNewBalanceListener.onNewData(mBalanceSummaryProvider.copyAllData());
        }

        // Rescheduled on every check, delivered or not, so polling continues until stopDataUpdate
        // removes the pending message.
        scheduleCheckData(3000);
    }
}
