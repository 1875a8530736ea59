/*
 * Checks the price limits of each pending-order type against a fixed EURUSD quote: bid 1.08500,
 * ask 1.08515 and a stop-loss level of 0.00015. calcLimit gives the boundary price, and
 * isLimitExceed says when a requested price crosses it. Each test probes the boundary and the
 * price one point past it. The last test checks that type ids round-trip through valueOf.
 */
package com.zenredor.sirix.model.backend.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;

import org.junit.Test;

import java.math.BigDecimal;

/** Where each kind of pending order may be placed: limits on the better side of the market, stops on the worse side. */
public class PendingOrderTypeTest {

    private static final Instrument EURUSD = new Instrument();
    private static final InstrumentRate RATE = new InstrumentRate("EURUSD");

    static {
        EURUSD.setName("EURUSD");
        EURUSD.setStopLossLevel(new BigDecimal("0.00015"));
        RATE.setBid(new BigDecimal("1.08500"));
        RATE.setAsk(new BigDecimal("1.08515"));
    }

    /**
     * True when the price stays within the type's limit, so the assertions read as allowed or not
     * allowed.
     */
    private static boolean allowed(PendingOrderType type, String price) {
        return !type.isLimitExceed(RATE, EURUSD, new BigDecimal(price));
    }

    @Test
    public void limitsLieBelowTheAskToBuyAndAboveTheBidToSell() {
        // Limits need no distance: the buy-limit boundary is the bid 1.08500 and the sell-limit
        // boundary is the ask 1.08515, each allowed exactly.
        assertEquals(new BigDecimal("1.08500"), PendingOrderType.BUY_LIMIT.calcLimit(RATE, EURUSD));
        assertTrue(allowed(PendingOrderType.BUY_LIMIT, "1.08500"));
        assertFalse(allowed(PendingOrderType.BUY_LIMIT, "1.08501"));
        assertEquals(new BigDecimal("1.08515"), PendingOrderType.SELL_LIMIT.calcLimit(RATE, EURUSD));
        assertTrue(allowed(PendingOrderType.SELL_LIMIT, "1.08515"));
        assertFalse(allowed(PendingOrderType.SELL_LIMIT, "1.08514"));
    }

    @Test
    public void stopsLieAboveTheAskToBuyAndBelowTheBidToSell() {
        // Stops add the level to the quote: for a buy stop, 1.08515 + 0.00015 = 1.08530; for a
        // sell stop, 1.08500 − 0.00015 = 1.08485.
        assertEquals(new BigDecimal("1.08530"), PendingOrderType.BUY_STOP.calcLimit(RATE, EURUSD));
        assertTrue(allowed(PendingOrderType.BUY_STOP, "1.08530"));
        assertFalse(allowed(PendingOrderType.BUY_STOP, "1.08529"));
        assertEquals(new BigDecimal("1.08485"), PendingOrderType.SELL_STOP.calcLimit(RATE, EURUSD));
        assertTrue(allowed(PendingOrderType.SELL_STOP, "1.08485"));
        assertFalse(allowed(PendingOrderType.SELL_STOP, "1.08486"));
    }

    @Test
    public void typeCodesSentToTheServerFollowTheDeclarationOrder() {
        for (PendingOrderType type : PendingOrderType.values()) {
            // valueOf(int) must map each id back to the constant that produced it.
            assertEquals(type, PendingOrderType.valueOf(type.getId()));
        }
        assertEquals(0, PendingOrderType.BUY_LIMIT.getId());
        assertEquals(3, PendingOrderType.SELL_STOP.getId());
    }
}
