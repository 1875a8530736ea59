/*
 * A callback that is given the id of a position that has been deleted.
 */
package com.zenredor.sirix.model.frontend.providers;

public interface OnItemDeletedListener {
    void onDeleted(long positionId);
}
