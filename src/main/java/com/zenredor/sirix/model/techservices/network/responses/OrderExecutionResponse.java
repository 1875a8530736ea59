/*
 * Reports the outcome of an order request. It counts as successful when it carries an async
 * request id or a positive order id.
 */
package com.zenredor.sirix.model.techservices.network.responses;

/**
 * Response with order execution status wrapper.
 */
public class OrderExecutionResponse {

    private String mAsyncRequestID;
    private long mOrderId;
    private int mResultType;

    /**
     * Constructor for empty response instance.
     */
    public OrderExecutionResponse() {
    }

    /**
     * Constructor for successful response instance.
     *
     * @param asyncRequestId request UID.
     */
    public OrderExecutionResponse(String asyncRequestId) {
        mAsyncRequestID = asyncRequestId;
    }

    /**
     * Example: new OrderExecutionResponse("r1") gives true, while the empty constructor leaves the
     * id null and the order id 0, giving false. Neither constructor sets mOrderId or mResultType.
     */
    public boolean isSuccess() {
        return (mAsyncRequestID != null) || (mOrderId > 0);
    }

    public String getAsyncRequestID() {
        return mAsyncRequestID;
    }

    public long getOrderId() {
        return mOrderId;
    }

    public int getResultType() {
        return mResultType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + "mAsyncRequestID='" + mAsyncRequestID + '\'' + ", mOrderId=" + mOrderId + ", mResultType=" + mResultType
                + '}';
    }
}
