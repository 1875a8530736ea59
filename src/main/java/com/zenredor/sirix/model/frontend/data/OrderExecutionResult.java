/*
 * Carries the outcome of an order request: a success flag, order id, integer result type,
 * execution and requote prices and failure info, all fixed at construction. A formatted price and
 * the new, new pending or pending order are attached later through setters. The shorter
 * constructors chain into the seven-argument one and fill omitted values with null or zero. The
 * one-argument constructor assigns every final field itself instead of chaining.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

import java.math.BigDecimal;

public class OrderExecutionResult
{
    private final String mAsyncRequestID;
    private final long mOrderId;
    private final int mResultType;
    private final BigDecimal mExecutionPrice;
    private final BigDecimal mRequotePrice;
    private final boolean mIsSuccess;
    private final RequestFailedInfo mRequestFailedInfo;
    /**
     * Not final: these four fields stay null until a setter runs, and any of them can be replaced
     * at any time.
     */
    private String mExecutionPriceFormatted;
    private NewOrder mNewOrder;
    private NewPendingOrder mNewPendingOrder;
    private PendingOrder mPendingOrder;

    public OrderExecutionResult(boolean isSuccess)
    {
        // Only the success flag is given, so the order id and result type are zero and every
        // reference is null.
        mIsSuccess = isSuccess;
        mAsyncRequestID = null;
        mOrderId = 0;
        mResultType = 0;
        mExecutionPrice = null;
        mRequotePrice = null;
        mRequestFailedInfo = null;
    }

    public OrderExecutionResult(long orderId, boolean isSuccess)
    {
        // Example: OrderExecutionResult(42, true) gives order id 42, async request id null, result
        // type 0, both prices null and no failure info.
        this(null, orderId, 0, isSuccess);
    }

    public OrderExecutionResult(String asyncRequestID, long orderId, int resultType, boolean isSuccess)
    {
        // Both prices and the failure info are passed as null here, so only the seven-argument
        // constructor can set them.
        this(asyncRequestID, orderId, resultType, null, null, isSuccess, null);
    }

    /**
     * The failure info may be null on success.
     */
    public OrderExecutionResult(String asyncRequestID, long orderId, int resultType, BigDecimal executionPrice, BigDecimal requotePrice, boolean success, RequestFailedInfo requestFailedInfo)
    {
        mAsyncRequestID = asyncRequestID;
        mOrderId = orderId;
        mResultType = resultType;
        mExecutionPrice = executionPrice;
        mRequotePrice = requotePrice;
        mIsSuccess = success;
        mRequestFailedInfo = requestFailedInfo;
    }

    public String getAsyncRequestID()
    {
        return mAsyncRequestID;
    }

    public long getOrderId()
    {
        return mOrderId;
    }

    public int getResultType() { return mResultType; }

    public BigDecimal getExecutionPrice()
    {
        return mExecutionPrice;
    }

    public BigDecimal getRequotePrice()
    {
        return mRequotePrice;
    }

    public RequestFailedInfo getRequestFailedInfo()
    {
        return mRequestFailedInfo;
    }

    public boolean isSuccess()
    {
        return mIsSuccess;
    }

    public String getExecutionPriceFormatted() {
        return mExecutionPriceFormatted;
    }

    public void setExecutionPriceFormatted(String executionPriceFormatted) {
        this.mExecutionPriceFormatted = executionPriceFormatted;
    }

    public NewOrder getNewOrder() {
        return mNewOrder;
    }

    public void setNewOrder(NewOrder newOrder) {
        mNewOrder = newOrder;
    }

    public NewPendingOrder getNewPendingOrder() {
        return mNewPendingOrder;
    }

    public void setNewPendingOrder(NewPendingOrder newPendingOrder) {
        this.mNewPendingOrder = newPendingOrder;
    }

    public PendingOrder getPendingOrder() {
        return mPendingOrder;
    }

    public void setPendingOrder(PendingOrder pendingOrder) {
        this.mPendingOrder = pendingOrder;
    }
}
