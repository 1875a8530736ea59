/*
 * Contract for a data source that UI code observes. Listeners for whole-data updates, single item
 * changes and deletions can each be added and removed, with every call returning a boolean.
 * clearAllData is an Otto bus subscription on ClearAllDataEvent. copyAllData, hasData and
 * isDataLoaded expose the current state.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.squareup.otto.Subscribe;

import veldedor.collections.Indexed;

public interface IDataProvider<E> extends IUiEventSubscriber {

    boolean addOnNewDataListener(OnNewDataListener<E> onNewDataListener);

    boolean removeOnNewDataListener(OnNewDataListener<E> onNewDataListener);

    boolean addOnItemChangedListener(OnItemChangedListener<E> onItemChangedListener);

    boolean removeOnItemChangedListener(OnItemChangedListener<E> onItemChangedListener);

    boolean addOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener);

    boolean removeOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener);

    @Subscribe
    void clearAllData(ClearAllDataEvent clearAllDataEvent);

    E copyAllData();

    boolean hasData();

    boolean isDataLoaded();

    interface OnNewDataListener<E> extends OnFailureListener {
        void onNewData(E allData);
    }

    /**
     * Whole-data listener for providers whose data is an Indexed list of E.
     */
    interface OnNewListDataListener<E> extends OnNewDataListener<Indexed<E>> {

    }

}
