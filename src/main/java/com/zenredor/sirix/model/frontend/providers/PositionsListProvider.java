/*
 * Base class for list providers that hold a sort selector. Subclasses turn the selector into a
 * comparator and a sorted array.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;

import java.util.Comparator;

import veldedor.collections.ArrayListExt;

public abstract class PositionsListProvider<E> extends BaseContinuousListProvider<E> {

    /**
     * Volatile, so a value set on one thread is seen by getSort on another thread. Starts at 0.
     */
    private volatile int mSort;

    protected PositionsListProvider(IDataLoadService loadService) {
        super(loadService);
    }

    protected int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        mSort = sort;
    }

    protected abstract ArrayListExt<E> getSortedArray();

    protected abstract Comparator<E> getComparator(int sort);

}
