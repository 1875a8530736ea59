/*
 * Mutable record of one pending order: platform id, instrument name, an int order type, amount,
 * price, expiration time, stop loss and take profit rates and a comment. It also holds the latest
 * rate and the bid and ask Changes attached to the order. Every field has a plain getter and
 * setter with no checks. equals and hashCode cover all twelve fields, so any setter call on an
 * order already stored in a hash-based collection changes its hash and makes it hard to find
 * again.
 */
package com.zenredor.sirix.model.backend.rawdata;

import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.domain.IRateHolder;

import java.math.BigDecimal;
import java.util.Calendar;

public class RawPendingOrder {
    private long mPlatformID;
    private String mInstrumentName;
    private int mPendingOrderType;
    private BigDecimal mAmount;
    private BigDecimal mPrice;
    private Calendar mExpirationTime;
    private BigDecimal mStopLossRate;
    private BigDecimal mTakeProfitRate;
    private String mComment;


    /**
     * Market-side state kept alongside the order data; it takes part in equals and hashCode like
     * the order fields.
     */
    private IRateHolder mLatestRate;
    private Changes mBidChanges;
    private Changes mAskChanges;


    public long getPlatformID() {
        return mPlatformID;
    }


    /**
     * No validation; any id, including 0 or a negative value, is stored as given.
     */
    public void setPlatformID(long platformID) {
        mPlatformID = platformID;
    }


    public String getInstrumentName() {
        return mInstrumentName;
    }


    public void setInstrumentName(String instrumentName) {
        mInstrumentName = instrumentName;
    }


    public int getPendingOrderType() {
        return mPendingOrderType;
    }


    public void setPendingOrderType(int pendingOrderType) {
        mPendingOrderType = pendingOrderType;
    }


    public BigDecimal getAmount() {
        return mAmount;
    }


    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }


    public BigDecimal getPrice() {
        return mPrice;
    }


    public void setPrice(BigDecimal price) {
        mPrice = price;
    }


    public Calendar getExpirationTime() {
        return mExpirationTime;
    }


    /**
     * Stores the Calendar reference itself, so later changes to the caller's Calendar also change
     * this order's expiration and hash code.
     */
    public void setExpirationTime(Calendar expirationTime) {
        mExpirationTime = expirationTime;
    }


    public BigDecimal getStopLossRate() {
        return mStopLossRate;
    }


    /**
     * No check against price or order type; any rate, including null, is accepted.
     */
    public void setStopLossRate(BigDecimal stopLossRate) {
        mStopLossRate = stopLossRate;
    }


    public BigDecimal getTakeProfitRate() {
        return mTakeProfitRate;
    }


    public void setTakeProfitRate(BigDecimal takeProfitRate) {
        mTakeProfitRate = takeProfitRate;
    }


    public String getComment() {
        return mComment;
    }


    public void setComment(String comment) {
        mComment = comment;
    }


    public IRateHolder getLatestRate() {
        return mLatestRate;
    }


    /**
     * Stored by reference; equals later delegates to this object's own equals, so its semantics
     * decide whether two orders match.
     */
    public void setLatestRate(IRateHolder latestRate) {
        mLatestRate = latestRate;
    }


    public Changes getBidChanges() {
        return mBidChanges;
    }


    public void setBidChanges(Changes bidChanges) {
        mBidChanges = bidChanges;
    }


    public Changes getAskChanges() {
        return mAskChanges;
    }


    public void setAskChanges(Changes askChanges) {
        mAskChanges = askChanges;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a RawPendingOrder.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RawPendingOrder that = (RawPendingOrder) o;

        if (mPendingOrderType != that.mPendingOrderType) return false;
        if (mPlatformID != that.mPlatformID) return false;
        if (mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null) return false;
        // Changes values are compared by reference, not by equals, so two orders match only when
        // they share the same Changes objects.
        if (mAskChanges != that.mAskChanges) return false;
        if (mBidChanges != that.mBidChanges) return false;
        if (mComment != null ? !mComment.equals(that.mComment) : that.mComment != null) return false;
        // Calendar.equals also compares calendar parameters such as time zone, not just the
        // instant, so two expirations at the same moment can still differ.
        if (mExpirationTime != null ? !mExpirationTime.equals(that.mExpirationTime) : that.mExpirationTime != null)
            return false;
        if (mInstrumentName != null ? !mInstrumentName.equals(that.mInstrumentName) : that.mInstrumentName != null)
            return false;
        if (mLatestRate != null ? !mLatestRate.equals(that.mLatestRate) : that.mLatestRate != null) return false;
        if (mPrice != null ? !mPrice.equals(that.mPrice) : that.mPrice != null) return false;
        if (mStopLossRate != null ? !mStopLossRate.equals(that.mStopLossRate) : that.mStopLossRate != null)
            return false;
        // The last field decides the result directly; reaching here means the other eleven fields
        // all matched.
        return !(mTakeProfitRate != null ? !mTakeProfitRate.equals(that.mTakeProfitRate) : that.mTakeProfitRate != null);

    }


    @Override
    public int hashCode() {
        // Folds the 64-bit id by XORing its halves. An id of 5 has no high bits, so it contributes
        // just 5 before the 31 multipliers.
        int result = (int) (mPlatformID ^ (mPlatformID >>> 32));
        result = 31 * result + (mInstrumentName != null ? mInstrumentName.hashCode() : 0);
        result = 31 * result + mPendingOrderType;
        result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
        result = 31 * result + (mPrice != null ? mPrice.hashCode() : 0);
        result = 31 * result + (mExpirationTime != null ? mExpirationTime.hashCode() : 0);
        result = 31 * result + (mStopLossRate != null ? mStopLossRate.hashCode() : 0);
        result = 31 * result + (mTakeProfitRate != null ? mTakeProfitRate.hashCode() : 0);
        result = 31 * result + (mComment != null ? mComment.hashCode() : 0);
        result = 31 * result + (mLatestRate != null ? mLatestRate.hashCode() : 0);
        // Hashes Changes through hashCode while equals uses identity. The same object always
        // yields the same hash, so equal orders still hash alike.
        result = 31 * result + (mBidChanges != null ? mBidChanges.hashCode() : 0);
        result = 31 * result + (mAskChanges != null ? mAskChanges.hashCode() : 0);
        return result;
    }
}
