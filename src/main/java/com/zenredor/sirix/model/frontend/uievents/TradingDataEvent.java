/*
 * Carries one batch of trading state to the UI: open positions, pending orders, closed positions
 * and order execution results, plus a BalanceInfo and a MarginStatus. The deletedOpenPositions and
 * deletedPendingPositions collections hold Long values, whereas the other collections hold full
 * objects. All eight fields are public and final, assigned once from the constructor's references
 * without copying.
 */
package com.zenredor.sirix.model.frontend.uievents;

import com.zenredor.sirix.model.backend.data.MarginStatus;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.domain.BalanceInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

import java.util.Collection;

public class TradingDataEvent implements IUiEvent {

    public final Collection<Long> deletedOpenPositions;

    public final Collection<Position> openPositions;

    public final Collection<Long> deletedPendingPositions;

    public final Collection<PendingOrder> pendingOrders;

    public final Collection<Position> closedPositions;

    public final Collection<OrderExecutionResult> orderExecutionResults;

    public final BalanceInfo balanceInfo;

    public final MarginStatus marginStatus;

    /**
     * The two Long collections are the first and third arguments; swapping them still compiles but
     * mixes open and pending data.
     */
    public TradingDataEvent(Collection<Long> deletedOpenPositions, Collection<Position> openPositions,
                            Collection<Long> deletedPendingPositions, Collection<PendingOrder> pendingOrders,
                            Collection<Position> closedPositions, Collection<OrderExecutionResult> orderExecutionResults,
                            BalanceInfo balanceInfo, MarginStatus marginStatus) {
        this.deletedOpenPositions = deletedOpenPositions;
        this.openPositions = openPositions;
        this.deletedPendingPositions = deletedPendingPositions;
        this.pendingOrders = pendingOrders;
        this.closedPositions = closedPositions;
        this.orderExecutionResults = orderExecutionResults;
        this.balanceInfo = balanceInfo;
        this.marginStatus = marginStatus;
    }
}
