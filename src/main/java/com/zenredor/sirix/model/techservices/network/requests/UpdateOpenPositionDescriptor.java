/*
 * Builds the request that changes the stop loss and take profit of an open position, identified by
 * the NewOrder's order id, and UpdateOpenPositionParser reads the reply.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.techservices.network.parsers.UpdateOpenPositionParser;
import com.zenredor.sirix.model.techservices.network.responses.UpdateOpenPositionResponse;

public class UpdateOpenPositionDescriptor extends SessionRequestDescriptor<UpdateOpenPositionResponse> {

    private final NewOrder mNewOrder;

    public UpdateOpenPositionDescriptor(String sessionId, NewOrder newOrder) {
        super(new UpdateOpenPositionParser(), sessionId);
        this.mNewOrder = newOrder;
    }

    @Override
    public String getUrl() {
        return "/Trading/UpdateOpenPosition";
    }

    @Override
    protected String getPayload() {
        StringBuilder builder = new StringBuilder(super.getPayload());
        // The order id goes out as platformID, and a null id is written as the text null.
        builder.append("platformID=").append(mNewOrder.getOrderId());
        // Unset levels leave their keys out, and the keys are stopLoss and takeProfit, not the
        // ...Rate names used when placing orders.
        if (mNewOrder.hasStopLoss()) {
            builder.append("&stopLoss=").append(mNewOrder.getStopLoss());
        }
        if (mNewOrder.hasTakeProfit()) {
            builder.append("&takeProfit=").append(mNewOrder.getTakeProfit());
        }
        builder.append("&");
        return builder.toString();
    }
}
