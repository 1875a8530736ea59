/*
 * Places a new pending order by handing the order and the listener straight to
 * BaseOrderExecutor.executeNewPendingOrder, with no validation of its own. Unlike the market-order
 * executors, it extends BaseOrderExecutor directly and takes a
 * NewPendingOrderExecutionResultProvider. A ClearAllDataEvent from an Otto bus this object is
 * registered on triggers finishAll.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewPendingOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.INewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.base.BaseOrderExecutor;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

public class NewPendingOrderExecutor extends BaseOrderExecutor
        implements INewPendingOrderExecutor {

    public NewPendingOrderExecutor(
            IMarketActionExecutorService executorService,
            NewPendingOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {

        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(final NewPendingOrder newOrder, OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // Both arguments pass through untouched, so null handling and any rules on the order's
        // fields are whatever executeNewPendingOrder does.
        super.executeNewPendingOrder(newOrder, executionListener);
    }

    @Subscribe
    public void onClearData(ClearAllDataEvent clearAllDataEvent) {
        finishAll();
    }
}
