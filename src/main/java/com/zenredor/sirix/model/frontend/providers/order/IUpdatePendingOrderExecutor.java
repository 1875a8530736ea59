/*
 * Adds no members and is a pending-order executor that takes a NewPendingOrder to update.
 */
package com.zenredor.sirix.model.frontend.providers.order;

import com.zenredor.sirix.model.frontend.data.NewPendingOrder;

public interface IUpdatePendingOrderExecutor extends IPendingOrderExecutor<NewPendingOrder> {
}
