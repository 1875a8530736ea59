/*
 * Changes an already open position by sending the whole NewOrder to the service's
 * updateOpenPosition call instead of the executeNewOrder path it inherits from OrderExecutor. The
 * service reports a Void outcome through an anonymous listener. On success that listener builds an
 * OrderExecutionResult holding the submitted order, and it forwards failures and silent relogins
 * unchanged. A ClearAllDataEvent from an Otto bus this object is registered on triggers finishAll.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.IUpdateOpenPositionExecutor;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

public class UpdateOpenPositionExecutor extends OrderExecutor
        implements IUpdateOpenPositionExecutor {

    public UpdateOpenPositionExecutor(
            IMarketActionExecutorService executorService,
            NewOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {
        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(final NewOrder newOrder, final OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // Unlike the close and new executors, this method makes no hasOrderId check before the
        // request.
        mExecutorService.updateOpenPosition(newOrder, new OnSuccessExtendedListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // This constructor takes only the success flag, with no order id as in the delete
                // case, so the listener identifies the update through the attached NewOrder.
                final OrderExecutionResult orderExecutionResult = new OrderExecutionResult(true);
                orderExecutionResult.setNewOrder(newOrder);

                executionListener.onSuccess(orderExecutionResult);
            }

            @Override
            public void onFailed(RequestFailedInfo failedInfo) {
                executionListener.onFailed(failedInfo);
            }

            @Override
            public void onSilentRelogin() {
                executionListener.onSilentRelogin();
            }
        });
    }

    @Subscribe
    public void onClearData(ClearAllDataEvent clearAllDataEvent) {
        finishAll();
    }
}
