/*
 * Callback receiving each new indexed list of pending orders.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.PendingOrder;

import veldedor.collections.Indexed;

public interface PendingPositionsListener {

    void onNewPendingPositions(Indexed<PendingOrder> pendingOrders);

}
