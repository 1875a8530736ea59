/*
 * Adds no members and is a pending-order executor whose input is a PendingOrder.
 */
package com.zenredor.sirix.model.frontend.providers.order;

import com.zenredor.sirix.model.backend.data.PendingOrder;

public interface IDeletePendingOrderExecutor extends IPendingOrderExecutor<PendingOrder> {
}
