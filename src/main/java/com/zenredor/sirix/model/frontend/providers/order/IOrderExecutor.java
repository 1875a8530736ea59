/*
 * Contract for running a NewOrder and reporting its OrderExecutionResult, a failure or a silent
 * relogin through the given listener.
 */
package com.zenredor.sirix.model.frontend.providers.order;

import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

public interface IOrderExecutor extends IUiEventSubscriber {
    void execute(NewOrder newOrder, OnSuccessExtendedListener<OrderExecutionResult> executionListener);
}
