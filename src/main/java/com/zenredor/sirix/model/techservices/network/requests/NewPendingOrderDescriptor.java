/*
 * Builds the request that places a pending order from a NewPendingOrder. The instrument, pending
 * order type id, amount, price, stop loss, take profit and expiration are written as form fields
 * after the session id, and OrderExecutionResultParser reads the reply.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.techservices.network.parsers.OrderExecutionResultParser;
import com.zenredor.sirix.model.techservices.network.responses.OrderExecutionResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewPendingOrderDescriptor extends SessionRequestDescriptor<OrderExecutionResponse> {

    private final NewPendingOrder mNewPendingOrder;

    public NewPendingOrderDescriptor(String sessionId, NewPendingOrder newOrder) {
        super(new OrderExecutionResultParser(), sessionId);
        this.mNewPendingOrder = newOrder;
    }

    @Override
    public String getUrl() {
        return "/Trading/ExecutePendingOrder";
    }

    @Override
    protected String getPayload() {
        StringBuilder builder = new StringBuilder(super.getPayload());
        try {
            // As in the market order, if encoding throws, the instrumentName key remains with an
            // empty value.
            builder.append("instrumentName=").append(URLEncoder.encode(mNewPendingOrder.getInstrument().getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("&pendingOrderType=").append(mNewPendingOrder.getPendingOrderType().getId());
        builder.append("&amount=").append(mNewPendingOrder.getAmount());
        builder.append("&price=").append(mNewPendingOrder.getPrice());
        // Unlike NewOrderDescriptor, the stopLossRate and takeProfitRate keys are always written
        // and left empty when unset, e.g. ...&stopLossRate=&takeProfitRate=1.25&.
        builder.append("&stopLossRate=");
        if (mNewPendingOrder.hasStopLoss()) {
            builder.append(mNewPendingOrder.getStopLoss());
        }
        builder.append("&takeProfitRate=");
        if (mNewPendingOrder.hasTakeProfit()) {
            builder.append(mNewPendingOrder.getTakeProfit());
        }
        // Expiration is sent as milliseconds from getTimeInMillis(), and a null expiration leaves
        // expirationTime= empty.
        builder.append("&expirationTime=");
        if (mNewPendingOrder.getExpirationTime() != null) {
            builder.append(mNewPendingOrder.getExpirationTime().getTimeInMillis());
        }
        builder.append("&");

        // No comma replacement is applied here, so each number goes out as its plain string form.
        return builder.toString();
    }
}
