/*
 * Builds the request that edits an existing pending order. The id and price are sent on every
 * call, while stop loss, take profit and expiration are added only when set.
 * OrderExecutionResultParser reads the reply.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.techservices.network.parsers.OrderExecutionResultParser;
import com.zenredor.sirix.model.techservices.network.responses.OrderExecutionResponse;

public class UpdatePendingOrderDescriptor extends SessionRequestDescriptor<OrderExecutionResponse> {

    private final NewPendingOrder mNewPendingOrder;

    public UpdatePendingOrderDescriptor(String sessionId, NewPendingOrder newOrder) {
        super(new OrderExecutionResultParser(), sessionId);
        this.mNewPendingOrder = newOrder;
    }

    @Override
    public String getUrl() {
        return "/Trading/UpdatePendingOrder";
    }

    @Override
    protected String getPayload() {
        StringBuilder builder = new StringBuilder(super.getPayload());
        // Uses getId() for platformID, whereas the open-position update reads getOrderId().
        builder.append("platformID=").append(mNewPendingOrder.getId());
        builder.append("&price=").append(mNewPendingOrder.getPrice());
        if (mNewPendingOrder.hasStopLoss()) {
            builder.append("&stopLoss=").append(mNewPendingOrder.getStopLoss());
        }
        if (mNewPendingOrder.hasTakeProfit()) {
            builder.append("&takeProfit=").append(mNewPendingOrder.getTakeProfit());
        }
        // Expiration is sent as milliseconds from getTimeInMillis(). When it is null, the key is
        // omitted, whereas NewPendingOrderDescriptor sends it empty.
        if (mNewPendingOrder.getExpirationTime() != null) {
            builder.append("&expirationTime=").append(mNewPendingOrder.getExpirationTime().getTimeInMillis());
        }
        // The trailing & lets the base class append its time fields cleanly.
        builder.append("&");

        return builder.toString();
    }
}
