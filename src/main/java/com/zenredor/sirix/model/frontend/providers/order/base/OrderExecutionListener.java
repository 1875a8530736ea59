/*
 * Callbacks for one order request: the async request ID, the created order's result, a silent
 * relogin, or a failure.
 */
package com.zenredor.sirix.model.frontend.providers.order.base;

import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

public interface OrderExecutionListener extends OnFailureListener {
    void onSilentRelogin();
    void onAsyncIdReceived(String asyncId);
    void onOrderCreated(OrderExecutionResult orderExecutionResult);
}
