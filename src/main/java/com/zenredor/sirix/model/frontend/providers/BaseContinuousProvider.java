/*
 * Ties listener registration to a data load service. Each add of any listener kind first binds
 * this provider to the service, and each remove first unbinds it. Both then defer to the base
 * bookkeeping.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;

abstract class BaseContinuousProvider<E> extends BaseProvider<E> {
    /**
     * Set once in the constructor and shared by all six listener methods.
     */
    private final IDataLoadService mDataLoadService;

    protected BaseContinuousProvider(IDataLoadService dataLoadService) {
        mDataLoadService = dataLoadService;
    }

    @Override
    public boolean addOnNewDataListener(OnNewDataListener<E> onNewDataListener) {
        mDataLoadService.bind(this);

        return super.addOnNewDataListener(onNewDataListener);
    }

    @Override
    public boolean removeOnNewDataListener(OnNewDataListener<E> onNewDataListener) {
        // Unbinds once per removal call, whatever the listener kind. The boolean still comes from
        // the base and says whether that listener set is now empty.
        mDataLoadService.unbind(this);

        return super.removeOnNewDataListener(onNewDataListener);
    }

    @Override
    public boolean addOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        mDataLoadService.bind(this);

        return super.addOnItemDeletedListener(onItemDeletedListener);
    }

    @Override
    public boolean removeOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        mDataLoadService.unbind(this);

        return super.removeOnItemDeletedListener(onItemDeletedListener);
    }

    @Override
    public boolean addOnItemChangedListener(OnItemChangedListener<E> onItemChangedListener) {
        mDataLoadService.bind(this);

        return super.addOnItemChangedListener(onItemChangedListener);
    }

    @Override
    public boolean removeOnItemChangedListener(OnItemChangedListener<E> onItemChangedListener) {
        mDataLoadService.unbind(this);

        return super.removeOnItemChangedListener(onItemChangedListener);
    }
}
