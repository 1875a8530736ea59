/*
 * Pending-order counterpart of IOrderExecutor: the order type E varies by subtype, while outcomes
 * always arrive as OrderExecutionResult.
 */
package com.zenredor.sirix.model.frontend.providers.order;

import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

public interface IPendingOrderExecutor<E> extends IUiEventSubscriber {
    void execute(E order, OnSuccessExtendedListener<OrderExecutionResult> executionListener);
}
