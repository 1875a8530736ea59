/*
 * Checks ForexUtils.calcProfitOfOpenPosition through the app data formatter's profit scale, and
 * AppUtils.formatMoney with the profit formatter. The helpers build Instrument and Position
 * objects from strings, so decimals keep an exact scale. Expected values are two-decimal
 * BigDecimals compared with equals, which also compares scale, so 50.00 must come back as scale 2,
 * not 50 or 50.000.
 */
package com.zenredor.sirix.positions.brief;

import static org.junit.Assert.assertEquals;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.utils.ProfitCalculationType;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * The P/L a position row shows: an open position's profit from the price it would close at now (bid for a buy, ask for a
 * sell) in the account currency, divided by that price for a currency pair; shown with its sign before the currency.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionProfitTest {

    /** The server's action types. */
    private static final int BUY = 0, SELL = 1;

    private static Instrument instrument(String name, String contractSize, ProfitCalculationType type) {
        Instrument instrument = new Instrument();
        instrument.setName(name);
        instrument.setContractSize(new BigDecimal(contractSize));
        instrument.setProfitCalculationType(type);
        return instrument;
    }

    private static Position position(String name, int action, String lots, String open, String close) {
        Position position = new Position();
        position.setInstrumentName(name);
        position.setAction(action);
        position.setAmount(new BigDecimal(lots));
        position.setOpenRate(new BigDecimal(open));
        // A null close string leaves the close rate null, which the second test uses for the
        // no-price case.
        position.setCloseRate(close == null ? null : new BigDecimal(close));
        return position;
    }

    /**
     * The third argument is passed straight to calcProfitOfOpenPosition, and the result is rounded
     * by setProfitScale before comparison.
     */
    private static BigDecimal profit(Position position, Instrument instrument, String conversion) {
        return AppSingletons.getDataFormatter().setProfitScale(
                ForexUtils.calcProfitOfOpenPosition(position, instrument, new BigDecimal(conversion)));
    }

    @Test
    public void openPositionProfitFollowsSideAndKindOfInstrument() {
        Instrument eurusd = instrument("EURUSD", "100000", ProfitCalculationType.FOREX);
        // 0.5 lot bought at 1.08000, now closing at 1.08100; the euro is worth 1.081 dollars: 10 pips of 50000 euros.
        assertEquals(new BigDecimal("50.00"), profit(position("EURUSD", BUY, "0.5", "1.08000", "1.08100"), eurusd, "1.081"));
        // The same prices lose as much on a sell.
        assertEquals(new BigDecimal("-50.00"), profit(position("EURUSD", SELL, "0.5", "1.08000", "1.08100"), eurusd, "1.081"));
        // A contract for difference is not divided by the price: 0.18 lot of 100 ounces, 1 dollar up.
        Instrument gold = instrument("GOLD", "100", ProfitCalculationType.CFD);
        // 0.18 lot times a contract of 100 is 18 ounces, and a 1.00 rise gives 18.00 at a
        // conversion of 1.
        assertEquals(new BigDecimal("18.00"), profit(position("GOLD", BUY, "0.18", "2350.00", "2351.00"), gold, "1"));
    }

    @Test
    public void noProfitWithoutAPriceForAClosedPositionOrForAnotherInstrument() {
        Instrument eurusd = instrument("EURUSD", "100000", ProfitCalculationType.FOREX);
        // Each case expects a zero at scale 2: a null close rate, a zero close rate, a position on
        // another instrument than the one given, and a position with a close time.
        assertEquals(new BigDecimal("0.00"), profit(position("EURUSD", BUY, "0.5", "1.08000", null), eurusd, "1"));
        assertEquals(new BigDecimal("0.00"), profit(position("EURUSD", BUY, "0.5", "1.08000", "0"), eurusd, "1"));
        assertEquals(new BigDecimal("0.00"), profit(position("GBPUSD", BUY, "0.5", "1.08000", "1.08100"), eurusd, "1"));
        Position closed = position("EURUSD", BUY, "0.5", "1.08000", "1.08100");
        // Setting a close time marks the position closed, even though its close rate is the same
        // as in the profitable buy case.
        closed.setCloseTime(Calendar.getInstance());
        assertEquals(new BigDecimal("0.00"), profit(closed, eurusd, "1"));
    }

    @Test
    public void profitIsShownWithItsSignBeforeTheCurrency() {
        NumberFormat format = AppSingletons.getDataFormatter().getProfitFormatter();
        // The thousands are grouped and the output has two decimals, with the symbol directly
        // before the digits.
        assertEquals("$1,234.50", AppUtils.formatMoney(format, new BigDecimal("1234.5"), "$", "USD"));
        assertEquals("-$7.74", AppUtils.formatMoney(format, new BigDecimal("-7.74"), "$", "USD"));
        // A loss that rounds to nothing shows no minus sign; without a symbol the currency's name follows.
        assertEquals("0.00 EUR", AppUtils.formatMoney(format, new BigDecimal("-0.001"), null, "EUR"));
        // A null amount yields the app's no-value text, whatever symbol and currency are passed.
        assertEquals(CommonUtils.getNoValueText(), AppUtils.formatMoney(format, null, "$", "USD"));
    }
}
