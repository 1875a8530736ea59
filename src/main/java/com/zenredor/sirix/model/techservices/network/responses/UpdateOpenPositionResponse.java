/*
 * Reply to an open-position update. Besides the inherited success flag, it holds an optional Data
 * block with result type, async request id, order id, execution price and requote price, all
 * reachable through getters and setters.
 */
package com.zenredor.sirix.model.techservices.network.responses;

import java.math.BigDecimal;

public class UpdateOpenPositionResponse extends DefaultResponse {
    
    private Data mData;

    public Data getData() {
        return mData;
    }

    public void setData(Data mData) {
        this.mData = mData;
    }
    
    public int getResultType() {
        // Returns -1 when mData is null instead of throwing; otherwise it returns Data's result
        // type, which is 0 if never set.
        return this.mData == null ? -1 : this.mData.getResultType();
    }
    
    /**
     * Plain mutable holder for the nested execution details; each field starts at null or 0 until
     * its setter runs.
     */
    public static class Data {
        
        private int mResultType;
        private String mAsyncRequestID;
        private long mOrderId;
        
        private BigDecimal mExecutionPrice;
        
        private BigDecimal mRequotePrice;

        public String getAsyncRequestID() {
            return mAsyncRequestID;
        }

        public void setAsyncRequestID(String mAsyncRequestID) {
            this.mAsyncRequestID = mAsyncRequestID;
        }

        public long getOrderId() {
            return mOrderId;
        }


        public void setOrderId(long mOrderId) {
            this.mOrderId = mOrderId;
        }

        public int getResultType() {
            return mResultType;
        }

        public void setResultType(int mResultType) {
            this.mResultType = mResultType;
        }

        public BigDecimal getExecutionPrice() {
            return mExecutionPrice;
        }

        public void setExecutionPrice(BigDecimal mExecutionPrice) {
            this.mExecutionPrice = mExecutionPrice;
        }

        public BigDecimal getRequotePrice() {
            return mRequotePrice;
        }

        public void setRequotePrice(BigDecimal mRequotePrice) {
            this.mRequotePrice = mRequotePrice;
        }
    }

}
