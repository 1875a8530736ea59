/*
 * Submits a brand-new market order through OrderExecutor's new-order request path and refuses any
 * order that already carries an id, which is the reverse of CloseOrderExecutor's check. The guard
 * runs before the base call, so misuse fails with an exception on the caller's thread and no
 * request is sent. A ClearAllDataEvent from an Otto bus this object is registered on triggers
 * finishAll.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.INewOrderExecutor;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

public class NewOrderExecutor extends OrderExecutor
        implements INewOrderExecutor {

    public NewOrderExecutor(
            IMarketActionExecutorService executorService,
            NewOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {

        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(final NewOrder newOrder, OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // Orders with an id belong to CloseOrderExecutor, which requires one, and accepting them
        // here would send them down the same new-order path.
        if (newOrder.hasOrderId()) {
            throw new IllegalArgumentException("New order can't has orderIdToClose!");
        }

        super.execute(newOrder, executionListener);
    }

    @Subscribe
    public void onClearData(ClearAllDataEvent clearAllDataEvent) {
        finishAll();
    }
}
