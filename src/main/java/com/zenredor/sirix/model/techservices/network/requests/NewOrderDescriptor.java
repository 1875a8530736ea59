/*
 * Builds the market-order request from a NewOrder. The instrument, amount, desired rate, optional
 * stop loss and take profit, action type and an optional order id to close are written as form
 * fields after the session id. The finished string passes through InternalUtils.replaceCommas, and
 * OrderExecutionResultParser reads the reply.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.model.techservices.network.parsers.OrderExecutionResultParser;
import com.zenredor.sirix.model.techservices.network.responses.OrderExecutionResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewOrderDescriptor extends SessionRequestDescriptor<OrderExecutionResponse> {

    private final NewOrder mNewOrder;

    public NewOrderDescriptor(String sessionId, NewOrder newOrder) {
        super(new OrderExecutionResultParser(), sessionId);
        this.mNewOrder = newOrder;
    }

    @Override
    public String getUrl() {
        return "/Trading/ExecuteOrder";
    }

    @Override
    protected String getPayload() {
        StringBuilder builder = new StringBuilder(super.getPayload());
        try {
            // The key is appended before the name is encoded, so if encoding throws,
            // instrumentName= stays with an empty value and the next field starts with &.
            builder.append("instrumentName=").append(URLEncoder.encode(mNewOrder.getInstrument().getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("&amount=").append(mNewOrder.getAmount());
        builder.append("&desiredRate=").append(mNewOrder.getDesiredRate());

        // Stop loss and take profit are written only when set, so an order without them sends
        // neither key.
        if (mNewOrder.hasStopLoss()) {
            builder.append("&stopLossRate=").append(mNewOrder.getStopLoss());
        }
        if (mNewOrder.hasTakeProfit()) {
            builder.append("&takeProfitRate=").append(mNewOrder.getTakeProfit());
        }
        builder.append("&actionType=").append(mNewOrder.getActionType());

        // A non-null order id is sent as orderIDToClose, and null leaves the key out.
        if (mNewOrder.getOrderId() != null) {
            builder.append("&orderIDToClose=").append(mNewOrder.getOrderId());
        }

        builder.append("&");

        // The whole string, session id included, goes through replaceCommas, a step the
        // pending-order payload does not take.
        return InternalUtils.replaceCommas(builder.toString());
    }
}
