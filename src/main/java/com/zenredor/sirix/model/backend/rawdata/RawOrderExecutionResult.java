/*
 * Read-only result of one order execution: the async request id it answers, an order id, an int
 * result type, and execution and requote prices as BigDecimal. equals and hashCode cover all five
 * fields, and a null field matches only another null.
 */
package com.zenredor.sirix.model.backend.rawdata;

import java.math.BigDecimal;

public class RawOrderExecutionResult {
    private String mAsyncRequestID;
    private long mOrderId;
    private int mResultType;
    private BigDecimal mExecutionPrice;
    private BigDecimal mRequotePrice;


    public String getAsyncRequestID() {
        return mAsyncRequestID;
    }

    public long getOrderId() {
        return mOrderId;
    }

    public int getResultType() {
        return mResultType;
    }

    public BigDecimal getExecutionPrice() {
        return mExecutionPrice;
    }

    public BigDecimal getRequotePrice() {
        return mRequotePrice;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass can match; a null o returns false here.
        if (!(o instanceof RawOrderExecutionResult)) return false;

        RawOrderExecutionResult that = (RawOrderExecutionResult) o;

        // Primitive comparisons run before the string and BigDecimal ones. A null price on both
        // sides counts as a match, and a BigDecimal scale difference such as 1.5 versus 1.50 does
        // not.
        if (mOrderId != that.mOrderId) return false;
        if (mResultType != that.mResultType) return false;
        if (mAsyncRequestID != null ? !mAsyncRequestID.equals(that.mAsyncRequestID) : that.mAsyncRequestID != null)
            return false;
        if (mExecutionPrice != null ? !mExecutionPrice.equals(that.mExecutionPrice) : that.mExecutionPrice != null)
            return false;
        return !(mRequotePrice != null ? !mRequotePrice.equals(that.mRequotePrice) : that.mRequotePrice != null);

    }


    @Override
    public int hashCode() {
        int result = mAsyncRequestID != null ? mAsyncRequestID.hashCode() : 0;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id
        // 4294967298 (2^32+2) has high half 1 and low half 2, giving 1 XOR 2 = 3.
        result = 31 * result + (int) (mOrderId ^ (mOrderId >>> 32));
        result = 31 * result + mResultType;
        result = 31 * result + (mExecutionPrice != null ? mExecutionPrice.hashCode() : 0);
        result = 31 * result + (mRequotePrice != null ? mRequotePrice.hashCode() : 0);
        return result;
    }
}
