/*
 * Adds no members and is a pending-order executor whose input is a NewPendingOrder.
 */
package com.zenredor.sirix.model.frontend.providers.order;

import com.zenredor.sirix.model.frontend.data.NewPendingOrder;

public interface INewPendingOrderExecutor extends IPendingOrderExecutor<NewPendingOrder> {
}
