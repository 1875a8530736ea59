/*
 * Deletes a pending order through the market action service and turns the service's Void outcome
 * into an OrderExecutionResult for the caller's listener. The request is keyed only by the pending
 * order's id, and the whole PendingOrder is held in the anonymous callback's closure so it can be
 * attached to the result afterwards. Failures and silent relogins are passed through unchanged. A
 * ClearAllDataEvent from an Otto bus this object is registered on triggers finishAll.
 */
package com.zenredor.sirix.model.frontend.providers.order.impl;

import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.NewPendingOrderExecutionResultProvider;
import com.zenredor.sirix.model.frontend.providers.order.IDeletePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.base.BaseOrderExecutor;
import com.zenredor.sirix.model.frontend.uievents.ClearAllDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.squareup.otto.Subscribe;

public class DeletePendingOrderExecutor extends BaseOrderExecutor
        implements IDeletePendingOrderExecutor {

    public DeletePendingOrderExecutor(
            IMarketActionExecutorService executorService,
            NewPendingOrderExecutionResultProvider executionResultsProvider,
            RequestFailedInfo timeoutFailedInfo,
            DataFormatter dataFormatter) {

        super(executorService, executionResultsProvider, timeoutFailedInfo, dataFormatter);
    }

    @Override
    public void execute(final PendingOrder pendingOrder, final OnSuccessExtendedListener<OrderExecutionResult> executionListener) {
        // execute returns once the request is handed to the service, and executionListener learns
        // the outcome only through the callback below.
        mExecutorService.deletePending(pendingOrder.getId(), new OnSuccessExtendedListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The result carries the same id that was sent for deletion plus the success flag
                // true, and the original PendingOrder is attached so the listener knows which
                // order was removed.
                final OrderExecutionResult executionResult = new OrderExecutionResult(pendingOrder.getId(), true);
                executionResult.setPendingOrder(pendingOrder);

                executionListener.onSuccess(executionResult);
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
