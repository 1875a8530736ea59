/*
 * Keeps two listener sets, one for new data or errors and one for deleted item ids, plus a loaded
 * flag. Subclasses supply copyAllData and hasData, and publish through notifyNewData,
 * notifyAllData, notifyError and the item-deleted methods; each of these iterates over a cloned
 * set. Add and remove methods return whether the set now holds exactly one or zero listeners. This
 * lets callers detect the first subscriber and the last unsubscriber.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;

import java.util.HashSet;

import veldedor.core.ObjectUtils;

/**
 * Provide its subscribers with "cached" data<br/>
 * -listeners who subscribe to a provider get current values immediately<br/>
 * -if any error occurs, the error will be broadcast to all subscribed listeners
 */
public abstract class BaseProvider<E> implements IDataProvider<E> {
    private final HashSet<OnNewDataListener<E>> mAllNewDataListeners;
    private final HashSet<OnItemDeletedListener> mAllDeletedDataListeners;
    /**
     * Set by each data or error notification and reset by clearAllData. isDataLoaded also counts a
     * subclass's hasData.
     */
    private boolean mIsDataLoaded = false;

    protected BaseProvider() {
        mAllNewDataListeners = new HashSet<>();
        mAllDeletedDataListeners = new HashSet<>();
    }

    @Override
    public void clearAllData(ClearAllDataEvent clearAllDataEvent) {
        // Only the flag is reset: listeners stay registered, and hasData can still report data.
        mIsDataLoaded = false;
    }

    @Override
    public boolean addOnNewDataListener(OnNewDataListener<E> onNewDataListener) {
        // null listeners are not accepted
        if (onNewDataListener == null) {
            return false;
        } else {
            return addOnNewDataListenerInternal(onNewDataListener);
        }
    }

    private boolean addOnNewDataListenerInternal(OnNewDataListener<E> onNewDataListener) {
        // A listener already in the set is neither added again nor sent a replay.
        if (!mAllNewDataListeners.contains(onNewDataListener)) {
            mAllNewDataListeners.add(onNewDataListener);

            // new listener for new changes: emit what we have
            if (isDataLoaded()) {
                // Sends a new listener a fresh copy of current data. After an error this still
                // happens, with whatever copyAllData returns.
                onNewDataListener.onNewData(copyAllData());
            }
        }

        // Checks the size after the add, so re-adding the only listener also returns true.
        // Example: adding A to an empty set gives size 1 and true; adding B then gives size 2 and
        // false.
        return (mAllNewDataListeners.size() == 1);
    }

    @Override
    public boolean removeOnNewDataListener(OnNewDataListener<E> onNewDataListener) {
        return removeOnNewDataListenerInternal(onNewDataListener);
    }

    private boolean removeOnNewDataListenerInternal(OnNewDataListener<E> onNewDataListener) {
        mAllNewDataListeners.remove(onNewDataListener);

        return (mAllNewDataListeners.size() == 0);
    }

    @Override
    public boolean addOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        // null listeners are not accepted
        if (onItemDeletedListener == null) {
            return false;
        } else {
            return addOnItemDeletedListenerInternal(onItemDeletedListener);
        }
    }

    private boolean addOnItemDeletedListenerInternal(OnItemDeletedListener onItemDeletedListener) {
        mAllDeletedDataListeners.add(onItemDeletedListener);

        return (mAllDeletedDataListeners.size() == 1);
    }

    @Override
    public boolean removeOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        return removeOnItemDeletedListenerInternal(onItemDeletedListener);
    }

    private boolean removeOnItemDeletedListenerInternal(OnItemDeletedListener onItemDeletedListener) {
        mAllDeletedDataListeners.remove(onItemDeletedListener);

        return (mAllDeletedDataListeners.size() == 0);
    }

    @Override
    public boolean addOnItemChangedListener(OnItemChangedListener<E> onItemChangedListener) {
        // null listeners are not accepted
        if (onItemChangedListener == null) {
            return false;
        } else {
            // The non-short-circuit | runs both registrations, because the listener is registered
            // as both a new-data and a deleted-item listener. The result is true if either set has
            // just reached one.
            return addOnNewDataListenerInternal(onItemChangedListener) | addOnItemDeletedListenerInternal(onItemChangedListener);
        }
    }

    @Override
    public boolean removeOnItemChangedListener(OnItemChangedListener<E> onItemChangedListener) {
        // The non-short-circuit & removes from both sets even when the first is not yet empty. The
        // result is true only when both sets are now empty.
        return removeOnNewDataListenerInternal(onItemChangedListener) & removeOnItemDeletedListenerInternal(onItemChangedListener);
    }

    /**
     * Broadcasting to all subscribers if new data are available.
     */
    protected void notifyNewData(E newData) {
        // Iterating over a clone lets a listener add or remove listeners during its callback
        // without disturbing this loop.
        for (OnNewDataListener<E> onNewDataListener : copy(mAllNewDataListeners)) {
            onNewDataListener.onNewData(newData);
        }

        // Marks data as loaded, so listeners added later receive an immediate replay.
        mIsDataLoaded = true;
    }

    protected void notifyAllData() {
        notifyNewData(copyAllData());
    }

    protected void notifyItemsDeleted(Iterable<Long> ids) {
        // Makes one callback per id per listener. Example: ids 1 and 2 with two listeners give
        // four onDeleted calls.
        for (long id : ids) {
            notifyItemDeleted(id);
        }
    }

    protected void notifyItemDeleted(long itemId) {
        for (OnItemDeletedListener onItemDeletedListener : copy(mAllDeletedDataListeners)) {
            onItemDeletedListener.onDeleted(itemId);
        }
    }

    protected void notifyError(RequestFailedInfo requestFailedInfo) {
        for (OnNewDataListener<E> onNewDataListener : copy(mAllNewDataListeners)) {
            onNewDataListener.onFailed(requestFailedInfo);
        }

        // An error also counts as loaded, so later listeners get copyAllData at once instead of
        // waiting for data.
        mIsDataLoaded = true;
    }

    @Override
    public boolean isDataLoaded() {
        return mIsDataLoaded || hasData();
    }

    private static <T> Iterable<T> copy(HashSet<T> t) {
        // HashSet.clone makes a shallow copy returned as Object, and ObjectUtils.cast is used to
        // return it as an Iterable of T.
        return ObjectUtils.cast(t.clone());
    }
}
