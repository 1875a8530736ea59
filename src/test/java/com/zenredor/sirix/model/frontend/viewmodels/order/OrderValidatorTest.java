/*
 * Checks OrderValidator and NewPendingOrderValidator against a EURUSD instrument built in code and
 * a fixed quote of bid 1.08500 and ask 1.08515. One helper builds a market order from side, lots
 * and optional levels; another builds an order with only an amount under a chosen minimum and
 * step. Both wrap the order with the quote. Amount tests probe each bound and step one unit either
 * side. Level tests probe each stop loss and take profit one point inside and outside the 0.00015
 * level. The pending test shows that levels are measured from the order's own price instead.
 */
package com.zenredor.sirix.model.frontend.viewmodels.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.PendingOrderPrice;

import org.junit.Test;

import java.math.BigDecimal;

/** The order form's checks before an order is sent: amount bounds and steps, and the stop-loss / take-profit sides. */
public class OrderValidatorTest {

    /** EURUSD as the app holds it after log-in: lots of 100000, 0.01 to 100 lots in steps of 0.01, levels 15 points away. */
    private static Instrument eurUsd(String minimum, String step) {
        Instrument instrument = new Instrument();
        instrument.setName("EURUSD");
        instrument.setContractSize(new BigDecimal("100000"));
        instrument.setTradingAmountMinimum(new BigDecimal(minimum));
        instrument.setTradingAmountMaximum(new BigDecimal("100"));
        instrument.setTradingAmountStep(new BigDecimal(step));
        instrument.setStopLossLevel(new BigDecimal("0.00015"));
        return instrument;
    }

    private static InstrumentRate rate() {
        InstrumentRate rate = new InstrumentRate("EURUSD");
        rate.setBid(new BigDecimal("1.08500"));
        rate.setAsk(new BigDecimal("1.08515"));
        return rate;
    }

    /**
     * Uses the default minimum and step of 0.01; a null level string leaves that level unset.
     */
    private static OrderValidator market(boolean buy, String lots, String stopLoss, String takeProfit) {
        NewOrder order = new NewOrder(eurUsd("0.01", "0.01"));
        order.setBuy(buy);
        order.setAmount(new BigDecimal(lots));
        order.setStopLoss(stopLoss == null ? null : new BigDecimal(stopLoss));
        order.setTakeProfit(takeProfit == null ? null : new BigDecimal(takeProfit));
        return new OrderValidator(order, rate());
    }

    /**
     * Only the amount is set, so only the amount checks are meaningful on the result.
     */
    private static OrderValidator amount(String minimum, String step, String lots) {
        NewOrder order = new NewOrder(eurUsd(minimum, step));
        order.setAmount(new BigDecimal(lots));
        return new OrderValidator(order, rate());
    }

    @Test
    public void amountMustLieBetweenTheLargerOfMinimumAndStepAndTheMaximum() {
        assertFalse(amount("0.01", "0.01", "0.01").isAmountOutOfBounds());
        assertFalse(amount("0.01", "0.01", "100").isAmountOutOfBounds());
        assertTrue(amount("0.01", "0.01", "0.009").isAmountOutOfBounds());
        assertTrue(amount("0.01", "0.01", "100.01").isAmountOutOfBounds());
        // Zero is refused even though it is a whole number of steps.
        assertTrue(amount("0.01", "0.01", "0").isAmountOutOfBounds());
        // A step above the minimum raises the smallest amount to one step.
        assertTrue(amount("0.01", "0.1", "0.05").isAmountOutOfBounds());
        // With minimum 0.01 and step 0.1, the smallest allowed amount is max(0.01, 0.1) = 0.1.
        assertFalse(amount("0.01", "0.1", "0.1").isAmountOutOfBounds());
    }

    @Test
    public void amountMustBeWholeStepsAboveTheMinimum() {
        assertFalse(amount("0.01", "0.01", "0.37").isIncorrectAmountStep());
        // 0.375 − 0.01 = 0.365, which is not a whole number of 0.01 steps.
        assertTrue(amount("0.01", "0.01", "0.375").isIncorrectAmountStep());
        // Steps are counted from the minimum, not from zero.
        assertFalse(amount("0.1", "0.05", "0.15").isIncorrectAmountStep());
        // Counting from the minimum 0.1, the amount 0.15 is one step of 0.05, while 0.125 is only
        // half a step.
        assertTrue(amount("0.1", "0.05", "0.125").isIncorrectAmountStep());
    }

    @Test
    public void stopLossMustLieAtLeastTheLevelBeyondTheClosingPriceOnTheLosingSide() {
        // A buy closes at the bid 1.08500: its stop loss may be at most 1.08485.
        assertFalse(market(true, "1", "1.08485", null).isInvalidStopLoss());
        // 1.08486 is only 0.00014 below the bid, inside the 0.00015 level.
        assertTrue(market(true, "1", "1.08486", null).isInvalidStopLoss());
        // A sell closes at the ask 1.08515: its stop loss must be at least 1.08530.
        assertFalse(market(false, "1", "1.08530", null).isInvalidStopLoss());
        assertTrue(market(false, "1", "1.08529", null).isInvalidStopLoss());
        // An unset stop loss is never invalid.
        assertFalse(market(true, "1", null, null).isInvalidStopLoss());
    }

    @Test
    public void takeProfitMustLieAtLeastTheLevelBeyondTheClosingPriceOnTheWinningSide() {
        // A buy's take profit must be at least bid + 0.00015 = 1.08515, so 1.08514 is one point
        // short.
        assertFalse(market(true, "1", null, "1.08515").isInvalidTakeProfit());
        assertTrue(market(true, "1", null, "1.08514").isInvalidTakeProfit());
        // A sell's take profit must be at most ask − 0.00015 = 1.08500, so 1.08501 is one point
        // too high.
        assertFalse(market(false, "1", null, "1.08500").isInvalidTakeProfit());
        assertTrue(market(false, "1", null, "1.08501").isInvalidTakeProfit());
        assertFalse(market(false, "1", null, null).isInvalidTakeProfit());
    }

    @Test
    public void pendingOrderLevelsAreMeasuredFromTheOrderPriceNotTheMarket() {
        NewPendingOrder order = new NewPendingOrder(eurUsd("0.01", "0.01"), PendingOrderType.BUY_LIMIT);
        order.setAmount(new BigDecimal("0.5"));
        order.setPrice(new BigDecimal("1.08000"));
        order.setStopLoss(new BigDecimal("1.07985"));
        order.setTakeProfit(new BigDecimal("1.08015"));
        // The validator is given the order's own price, not the market quote.
        NewPendingOrderValidator validator = new NewPendingOrderValidator(order, new PendingOrderPrice(order.getPrice()));
        // 1.07985 and 1.08015 lie exactly 0.00015 from the 1.08000 price, so both pass.
        assertFalse(validator.isInvalidStopLoss());
        assertFalse(validator.isInvalidTakeProfit());
        assertFalse(validator.isAmountOutOfBounds());

        // Levels that are fine against the market (bid 1.08500) are too close to a price of 1.08000.
        order.setStopLoss(new BigDecimal("1.07990"));
        order.setTakeProfit(new BigDecimal("1.08010"));
        // This time the price is passed as the text "1,08000", with a comma as the decimal mark.
        validator = new NewPendingOrderValidator(order, new PendingOrderPrice("1,08000"));
        // 1.07990 and 1.08010 lie only 0.00010 from 1.08000, inside the 0.00015 level.
        assertTrue(validator.isInvalidStopLoss());
        assertTrue(validator.isInvalidTakeProfit());
    }
}
