/*
 * Fixes the provided data to an Indexed collection of E and keeps the bind-on-subscribe behaviour
 * of the continuous provider.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;

import veldedor.collections.Indexed;

public abstract class BaseContinuousListProvider<E> extends BaseContinuousProvider<Indexed<E>> implements IListDataProvider<E> {
    protected BaseContinuousListProvider(IDataLoadService dataLoadService) {
        super(dataLoadService);
    }
}
