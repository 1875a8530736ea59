/*
 * UI event carrying a list of OrderExecutionResult values; the constructor stores the list it
 * receives, without copying, in a field named differently from its parameter.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

import java.util.List;

public class NewPendingOrderExecutionResultEvent implements IUiEvent {

    public final List<OrderExecutionResult> orderExecutionResults;

    public NewPendingOrderExecutionResultEvent(List<OrderExecutionResult> pendingOrderExecutionResult) {
        this.orderExecutionResults = pendingOrderExecutionResult;
    }
}
