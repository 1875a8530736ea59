/*
 * Builds a market order on the client: the instrument is fixed at construction, while rate,
 * amount, stop loss, take profit, side and an optional order id are set later. The amount is
 * stored already scaled by the instrument's contract size, and equals and hashCode cover all seven
 * fields.
 */
package com.zenredor.sirix.model.frontend.data;

import com.zenredor.sirix.model.backend.domain.Instrument;

import java.io.Serializable;
import java.math.BigDecimal;

import veldedor.core.ObjectUtils;

public class NewOrder extends OrderInfo implements Serializable {
    /**
     * Not final, but only the constructor assigns it.
     */
    private Instrument mInstrument;
    private String mDesiredRate;
    private BigDecimal mAmount;
    private BigDecimal mStopLoss;
    private BigDecimal mTakeProfit;
    private boolean mBuy;
    /**
     * Stays null until setOrderId; hasOrderId tests this.
     */
    private Long mOrderId;

    public NewOrder(final Instrument instrument) {
        mInstrument = ObjectUtils.notNull(instrument);
    }

    @Override
    public Instrument getInstrument() {
        return mInstrument;
    }

    public String getDesiredRate() {
        return mDesiredRate;
    }

    public void setDesiredRate(final String desiredRate) {
        mDesiredRate = desiredRate;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    /**
     * Stores the amount multiplied by the instrument's contract size.
     */
    public void setAmount(BigDecimal amount) {
        // Example: amount 2 with a contract size of 100000 stores 200000, and getAmount returns
        // 200000; passing that back into setAmount scales it again. A null amount throws here.
        mAmount = amount.multiply(mInstrument.getContractSize());
    }

    public BigDecimal getStopLoss() {
        return mStopLoss;
    }

    public void setStopLoss(final BigDecimal stopLoss) {
        mStopLoss = stopLoss;
    }

    public BigDecimal getTakeProfit() {
        return mTakeProfit;
    }

    public void setTakeProfit(final BigDecimal takeProfit) {
        mTakeProfit = takeProfit;
    }

    public String getActionType() {
        // Buy maps to "0" and sell to "1".
        return isBuy() ? "0" : "1";
    }

    public boolean isBuy() {
        return mBuy;
    }

    public void setBuy(final boolean buy) {
        mBuy = buy;
    }

    public Long getOrderId() {
        return mOrderId;
    }

    public void setOrderId(final Long orderId) {
        mOrderId = orderId;
    }

    public boolean hasOrderId() {
        return mOrderId != null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test lets a subclass instance match too.
        if (!(o instanceof NewOrder)) {
            return false;
        }

        final NewOrder newOrder = (NewOrder) o;

        if (mBuy != newOrder.mBuy) {
            return false;
        }
        // BigDecimal.equals also compares scale, so amounts 1.0 and 1.00 make orders unequal.
        if (mAmount != null ? !mAmount.equals(newOrder.mAmount) : newOrder.mAmount != null) {
            return false;
        }
        if (mDesiredRate != null ? !mDesiredRate.equals(newOrder.mDesiredRate) : newOrder.mDesiredRate != null) {
            return false;
        }
        if (mInstrument != null ? !mInstrument.equals(newOrder.mInstrument) : newOrder.mInstrument != null) {
            return false;
        }
        if (mOrderId != null ? !mOrderId.equals(newOrder.mOrderId) : newOrder.mOrderId != null) {
            return false;
        }
        if (mStopLoss != null ? !mStopLoss.equals(newOrder.mStopLoss) : newOrder.mStopLoss != null) {
            return false;
        }
        if (mTakeProfit != null ? !mTakeProfit.equals(newOrder.mTakeProfit) : newOrder.mTakeProfit != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal orders share a hash; as all are mutable,
        // changing an order held in a hash-based set or map leaves it unfindable there.
        int result = mInstrument != null ? mInstrument.hashCode() : 0;
        result = 31 * result + (mDesiredRate != null ? mDesiredRate.hashCode() : 0);
        result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
        result = 31 * result + (mStopLoss != null ? mStopLoss.hashCode() : 0);
        result = 31 * result + (mTakeProfit != null ? mTakeProfit.hashCode() : 0);
        result = 31 * result + (mBuy ? 1 : 0);
        result = 31 * result + (mOrderId != null ? mOrderId.hashCode() : 0);
        return result;
    }
}
