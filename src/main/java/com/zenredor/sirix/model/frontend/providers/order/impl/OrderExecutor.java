/*
 * A package-private class that maps IOrderExecutor.execute onto BaseOrderExecutor.executeNewOrder
 * and types its result provider as NewOrderExecutionResultProvider. The close, new and update
 * executors extend it. The first two add an id check before calling this execute, while the update
 * ones issue their own service calls instead. It has no ClearAllDataEvent handler, and each
 * subclass adds its own.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.IOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.base.BaseOrderExecutor;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;

class OrderExecutor extends BaseOrderExecutor
        implements IOrderExecutor {

    public OrderExecutor(
            IMarketActionExecutorService executorService,
            NewOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {

        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(NewOrder newOrder, OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // No validation is done here, so callers that need rules on the order id must apply them
        // before reaching this call.
        executeNewOrder(newOrder, executionListener);
    }
}
