/*
 * Submits an order that closes an existing one by reusing OrderExecutor's new-order request path,
 * adding only a guard that the order carries an id to close. The guard runs before the base call,
 * so a bad order fails at once with an exception, and no request or listener callback happens. A
 * ClearAllDataEvent from an Otto bus this object is registered on triggers finishAll from the base
 * class.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.ICloseOrderExecutor;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

public class CloseOrderExecutor extends OrderExecutor
        implements ICloseOrderExecutor {

    public CloseOrderExecutor(
            IMarketActionExecutorService executorService,
            NewOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {

        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(final NewOrder newOrder, OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // The check runs before delegation, so an order without an id is rejected by an
        // IllegalArgumentException thrown to the caller rather than reported through
        // executionListener.onFailed.
        if (!newOrder.hasOrderId()) {
            throw new IllegalArgumentException("Closed order should has orderIdToClose!");
        }

        super.execute(newOrder, executionListener);
    }

    @Subscribe
    public void onClearData(ClearAllDataEvent clearAllDataEvent) {
        finishAll();
    }
}
