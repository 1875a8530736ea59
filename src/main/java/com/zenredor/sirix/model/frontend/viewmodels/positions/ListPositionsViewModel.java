/*
 * Keeps a list sorted for display by running a repeating cycle across two handlers. A check on the
 * UI handler posts the current data to the background handler, which sorts it in place with the
 * comparator for the current sort value and posts it back to the UI handler for subclasses to
 * show. While needCheckDataContinuously holds, each delivery schedules the next check after
 * CHECK_DATA_INTERVAL milliseconds; otherwise checks run when onNewData reports fresh data. start
 * begins the cycle and stop cancels queued messages.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;

import java.util.Collections;
import java.util.Comparator;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;
import veldedor.core.Global;
import veldedor.core.ThreadUtils;

public abstract class ListPositionsViewModel<T> implements Handler.Callback,
        IDataProvider.OnNewListDataListener<T> {

    public static final long CHECK_DATA_INTERVAL = 3000;
    private static final int CHECK_DATA = 0;
    private static final int NOTIFY_NEW_DATA = 1;
    private static final int SORT_DATA = 2;

    private int mSort;
    private boolean mStopped;
    private final Handler mUi;
    private final Handler mBackground;
    private long mCallbackInvoked;
    private ArrayListExt<T> mData;

    /**
     * Long.MAX_VALUE means no data callback has arrived yet, so empty lists are held back until
     * onNewData stores a real time.
     */
    protected void waitForCallback() {
        mCallbackInvoked = Long.MAX_VALUE;
    }

    public void start() {
        mStopped = false;
        scheduleCheckData(0);
    }

    public void stop() {
        mStopped = true;
        // A sort that is already running can still post NOTIFY_NEW_DATA, and mStopped makes
        // performNotifyNewData drop it.
        mUi.removeMessages(CHECK_DATA);
        mUi.removeMessages(NOTIFY_NEW_DATA);
        mBackground.removeMessages(SORT_DATA);
    }

    public void saveState(Bundle state) {
        state.putParcelable("data", mData);
        state.putInt("sort", mSort);
    }

    public void restoreState(Bundle state) {
        mData = state.getParcelable("data");
        mSort = state.getInt("sort");
    }

    public ListPositionsViewModel() {
        mSort = getSortByDefault();
        mUi = ThreadUtils.newHandler(Global.getUiHandler(), this);
        mBackground = ThreadUtils.newHandler(Global.getBackgroundHandler(), this);
        waitForCallback();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_DATA:
                checkData();
                return true;

            case NOTIFY_NEW_DATA:
                performNotifyNewData((Indexed<T>) msg.obj, msg.getWhen());
                return true;

            case SORT_DATA:
                sortData((ArrayListExt<T>) msg.obj);
                return true;
        }

        return false;
    }

    private void performNotifyNewData(Indexed<T> data, long sortTime) {
        if (mStopped) {
            return;
        }
        // sortTime is the uptime at which the sorted list was posted, so an empty list is shown
        // only if it was sorted after the latest data callback.
        if (data.size() > 0 || sortTime > mCallbackInvoked) {
            notifyNewData(data);
        }

        if (needCheckDataContinuously()) {
            scheduleCheckData(CHECK_DATA_INTERVAL);
        }
    }

    protected boolean needCheckDataContinuously() {
        return true;
    }

    protected abstract Comparator<T> getComparator(int sort);

    protected abstract int getSortByDefault();

    protected abstract void notifyNewData(Indexed<T> data);

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        mSort = sort;
    }

    public int getSortColumn() {
        return getSort() & 0x7FFFFFFF; // Remove the direction bit.
    }

    public boolean getSortDirection() {
        return (getSort() & 0x80000000) == 0;
    }

    public void updateSortDirection(int column) {
        // Flips only the high direction bit, since & binds before ^, and joins it with the new
        // column: sort 1 becomes 1 | 0x80000000, then goes back to 1.
        int newDirection = getSort() & 0x80000000 ^ 0x80000000;
        setSort(column | newDirection);
    }

    private void scheduleCheckData(long millis) {
        Message msg = Message.obtain();
        msg.what = CHECK_DATA;
        // Dropping any queued check first keeps at most one CHECK_DATA pending.
        mUi.removeMessages(msg.what);
        mUi.sendMessageDelayed(msg, millis);
    }

    private void checkData() {
        mBackground.removeMessages(SORT_DATA);
        if (getData() != null) {
            Message.obtain(mBackground, SORT_DATA, getData()).sendToTarget();
        }
    }

    private void sortData(ArrayListExt<T> data) {
        // Sorts the list returned by getData in place, on the background handler's thread.
        Collections.sort(data, getComparator(getSort()));

        Message.obtain(mUi, NOTIFY_NEW_DATA, data).sendToTarget();
    }

    public abstract ArrayListExt<T> getData();

    @Override
    public void onNewData(Indexed<T> newData) {
        mCallbackInvoked = SystemClock.uptimeMillis();
        // Without the repeating cycle, a callback cancels any queued check and posts a sort at
        // once.
        if (!needCheckDataContinuously()) {
            mUi.removeMessages(CHECK_DATA);
            checkData();
        }
    }

    @Override
    public void onFailed(RequestFailedInfo info) {
        // Failures are ignored
    }
}
