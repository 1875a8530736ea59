/*
 * A listener that receives both new data of type E and deletions identified by position id.
 */
package com.zenredor.sirix.model.frontend.providers;

public interface OnItemChangedListener<E> extends OnItemDeletedListener, IDataProvider.OnNewDataListener<E> {
}
