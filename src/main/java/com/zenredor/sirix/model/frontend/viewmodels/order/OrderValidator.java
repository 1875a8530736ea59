/*
 * Checks a proposed order against its instrument's trading rules and the current rate before it is
 * sent. The constructor fixes the order, its instrument and the rate holder, each passed through
 * ObjectUtils.notNull. Each public check reads them afresh and returns true when the order breaks
 * a rule: the amount is outside the allowed range, the amount is off the step grid, or a stop loss
 * or take profit is on the wrong side of the limit that ForexUtils derives from the rate.
 */
package com.zenredor.sirix.model.frontend.viewmodels.order;

import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;

import java.math.BigDecimal;
import java.math.MathContext;

import veldedor.core.ObjectUtils;

public class OrderValidator {
    private final OrderInfo mNewOrder;
    private final Instrument mInstrument;
    private final IRateHolder mRate;

    public OrderValidator(OrderInfo newOrder, IRateHolder rate) {
        mNewOrder = ObjectUtils.notNull(newOrder);
        mInstrument = ObjectUtils.notNull(newOrder.getInstrument());
        mRate = ObjectUtils.notNull(rate);
    }

    public boolean isAmountOutOfBounds() {
        BigDecimal minimum, maximum;
        // The effective minimum is the larger of minimum and step, compared as doubles; for
        // minimum 0 and step 0.01 the lower bound is 0.01.
        if (mInstrument.getTradingAmountMinimum().doubleValue() >
            mInstrument.getTradingAmountStep().doubleValue()) {
            minimum = mInstrument.getTradingAmountMinimum();
        } else {
            minimum = mInstrument.getTradingAmountStep();
        }
        maximum = mInstrument.getTradingAmountMaximum();

        BigDecimal amount = InternalUtils.fixNull(mNewOrder.getAmountWithoutContractSize());
        return amount.compareTo(minimum) < 0
            || amount.compareTo(maximum) > 0;
    }

    public boolean isIncorrectAmountStep() {
        BigDecimal minimum, step;
        if (mInstrument.getTradingAmountMinimum().doubleValue() >
            mInstrument.getTradingAmountStep().doubleValue()) {
            minimum = mInstrument.getTradingAmountMinimum();
        } else {
            minimum = mInstrument.getTradingAmountStep();
        }
        step = mInstrument.getTradingAmountStep();

        BigDecimal amount = InternalUtils.fixNull(mNewOrder.getAmountWithoutContractSize());
        BigDecimal diff = amount.subtract(minimum);
        // Counts the steps above the minimum, and DECIMAL128 keeps a non-terminating quotient from
        // throwing here. With minimum 0.01 and step 0.01, amount 0.05 gives 4 and amount 0.055
        // gives 4.5.
        BigDecimal count = diff.divide(step, MathContext.DECIMAL128);
        try {
            // A whole count makes setScale(0) succeed with an equal value, so the result is false;
            // a fractional count makes setScale(0) throw, and the catch reports true.
            return count.setScale(0).compareTo(count) != 0;
        } catch (ArithmeticException _ex) {
            return true;
        }
    }

    public boolean isInvalidStopLoss() {
        if (!mNewOrder.hasStopLoss()) {
            return false;
        }

        BigDecimal validStopLoss = ForexUtils.getStopLoss(mRate, mInstrument, mNewOrder.isBuy());
        if (mNewOrder.isBuy()) {
            // A buy stop loss passes when it is at or below the derived limit, and a sell one when
            // it is at or above it.
            if (validStopLoss.compareTo(mNewOrder.getStopLoss()) >= 0)
                return false;
        } else {
            if (validStopLoss.compareTo(mNewOrder.getStopLoss()) <= 0)
                return false;
        }

        return true;
    }

    public boolean isInvalidTakeProfit() {
        if (!mNewOrder.hasTakeProfit()) {
            return false;
        }

        BigDecimal validTakeProfit = ForexUtils.getTakeProfit(mRate, mInstrument, mNewOrder.isBuy());

        if (mNewOrder.isBuy()) {
            // Mirror of the stop-loss rule: a buy take profit passes at or above the limit, and a
            // sell one at or below it.
            if (validTakeProfit.compareTo(mNewOrder.getTakeProfit()) <= 0)
                return false;
        } else {
            if (validTakeProfit.compareTo(mNewOrder.getTakeProfit()) >= 0)
                return false;
        }

        return true;

    }
}
