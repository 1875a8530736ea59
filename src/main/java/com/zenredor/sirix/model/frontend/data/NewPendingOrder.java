/*
 * Builds a pending order on the client: instrument and pending order type are fixed at
 * construction, and the side comes from the type. Price, stop loss, take profit, amount,
 * expiration, id and a stop flag are set later, the amount already scaled by the instrument's
 * contract size; equals and hashCode compare every field.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.backend.domain.Instrument;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class NewPendingOrder extends OrderInfo implements Serializable {


    /**
     * Kept apart from the pending order type; nothing here ties the two together.
     */
    private boolean mIsStop;
    /**
     * Primitive, so it reads 0 until setId, with no unset state like NewOrder's nullable id.
     */
    private long id;
    private final Instrument mInstrument;
    private final PendingOrderType mPendingOrderType;
    private Calendar mExpirationTime;
    private BigDecimal mPrice, mStopLoss, mTakeProfit, mAmount;


    /**
     * Neither argument is checked; a null type makes isBuy throw.
     */
    public NewPendingOrder(final Instrument instrument, final PendingOrderType pendingOrderType) {
        mInstrument = instrument;
        mPendingOrderType = pendingOrderType;
    }


    public long getId() {

        return id;
    }


    public void setId(long id) {
        this.id = id;
    }


    @Override
    public Instrument getInstrument() {
        return mInstrument;
    }


    public Calendar getExpirationTime() {
        return mExpirationTime;
    }

    public void setExpirationTime(final Calendar expirationTime) {
        mExpirationTime = expirationTime;
    }


    public BigDecimal getTakeProfit() {
        return mTakeProfit;
    }

    public void setTakeProfit(final BigDecimal takeProfit) {
        mTakeProfit = takeProfit;
    }

    public BigDecimal getStopLoss() {
        return mStopLoss;
    }

    public void setStopLoss(final BigDecimal stopLoss) {
        mStopLoss = stopLoss;
    }


    public BigDecimal getPrice() {
        return mPrice;
    }

    public void setPrice(final BigDecimal price) {
        mPrice = price;
    }


    public BigDecimal getAmount() {
        return mAmount;
    }

    @Override
    public boolean isBuy() {
        // Side follows the pending order type, so it has no setter.
        return this.getPendingOrderType().isBuy();
    }

    /**
     * Stores the amount multiplied by the instrument's contract size.
     */
    public void setAmount(BigDecimal amount) {
        // Example: amount 0.5 with a contract size of 1000 stores 500; a null amount throws here.
        mAmount = amount.multiply(mInstrument.getContractSize());
    }


    public PendingOrderType getPendingOrderType() {
        return mPendingOrderType;
    }


    public boolean isStop() {
        return mIsStop;
    }


    public void setStop(final boolean isStop) {
        mIsStop = isStop;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewPendingOrder)) {
            return false;
        }

        final NewPendingOrder that = (NewPendingOrder) o;

        if (id != that.id) {
            return false;
        }
        if (mIsStop != that.mIsStop) {
            return false;
        }
        if (mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null) {
            return false;
        }
        // Calendar.equals compares the instant and also calendar settings such as the time zone,
        // so the same moment in two zones is unequal.
        if (mExpirationTime != null ? !mExpirationTime.equals(that.mExpirationTime) : that.mExpirationTime != null) {
            return false;
        }
        if (mInstrument != null ? !mInstrument.equals(that.mInstrument) : that.mInstrument != null) {
            return false;
        }
        // The type is compared by identity.
        if (mPendingOrderType != that.mPendingOrderType) {
            return false;
        }
        if (mPrice != null ? !mPrice.equals(that.mPrice) : that.mPrice != null) {
            return false;
        }
        if (mStopLoss != null ? !mStopLoss.equals(that.mStopLoss) : that.mStopLoss != null) {
            return false;
        }
        if (mTakeProfit != null ? !mTakeProfit.equals(that.mTakeProfit) : that.mTakeProfit != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, as Long.hashCode
        // does.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (mIsStop ? 1 : 0);
        result = 31 * result + (mInstrument != null ? mInstrument.hashCode() : 0);
        result = 31 * result + (mPendingOrderType != null ? mPendingOrderType.hashCode() : 0);
        // All these fields are mutable, so changing one while the order is a key in a hash-based
        // collection hides it there.
        result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
        result = 31 * result + (mPrice != null ? mPrice.hashCode() : 0);
        result = 31 * result + (mStopLoss != null ? mStopLoss.hashCode() : 0);
        result = 31 * result + (mTakeProfit != null ? mTakeProfit.hashCode() : 0);
        result = 31 * result + (mExpirationTime != null ? mExpirationTime.hashCode() : 0);
        return result;
    }
}
