/*
 * Amends an existing pending order by sending the NewPendingOrder to the service's
 * updatePendingOrder call and converting the Void outcome into an OrderExecutionResult. Although
 * it extends OrderExecutor, its execute takes a NewPendingOrder, so it implements the interface
 * method as an overload while the inherited NewOrder variant stays callable. Failures and silent
 * relogins reach the caller's listener unchanged. A ClearAllDataEvent from an Otto bus this object
 * is registered on triggers finishAll.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.IUpdatePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

public class UpdatePendingOrderExecutor extends OrderExecutor
        implements IUpdatePendingOrderExecutor {

    public UpdatePendingOrderExecutor(
            IMarketActionExecutorService executorService,
            NewOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {

        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(final NewPendingOrder newOrder, final OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        mExecutorService.updatePendingOrder(newOrder, new OnSuccessExtendedListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The success result carries no id, so the submitted pending order is attached
                // through setNewPendingOrder to let the listener tell which order changed.
                final OrderExecutionResult orderExecutionResult = new OrderExecutionResult(true);
                orderExecutionResult.setNewPendingOrder(newOrder);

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
