/*
 * Sends market and pending buy orders for EURUSD straight to the app's order executors, with the
 * result listeners the forms use, and checks the popup each server refusal produces. Each order is
 * built from the EURUSD rate read once after login, with a deliberate fault. The faults are an
 * amount too small, a level on the wrong side of the price, a limit price above the ask, or more
 * lots than the margin covers. The popup texts are checked in order. One test follows Try again
 * back into a filled order form, and on a real account a margin refusal adds a Deposit button.
 */
package com.zenredor.sirix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * The server's refusals of market and pending orders, as the order screens' result listeners show them: the server's
 * reason, what was not done, and a button to try again. The orders go through the executors the forms submit to.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRefusalsTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /**
     * The one instrument all orders use; the test server quotes it.
     */
    private static final String EURUSD = "EURUSD";

    /**
     * Set by logIn, which every test must call first.
     */
    private MainActivity main;
    private Instrument instrument;
    /**
     * A snapshot of the EURUSD rate after login; all offsets are taken from its ask, not from
     * later ticks.
     */
    private InstrumentRate rate;

    /**
     * The environment name selects the demo or the real account on the server.
     */
    private void logIn(String id, String password, String environment) {
        main = AppDriver.logIn(id, password, environment);
        instrument = AppSingletons.getInstrumentsProvider().getInstrument(EURUSD);
        // Right after login the rate may not have arrived, and getRate returns null until it does.
        AppDriver.waitFor("EURUSD rates", () -> AppSingletons.getRatesProvider().getRate(EURUSD) != null);
        rate = AppSingletons.getRatesProvider().getRate(EURUSD);
    }

    /**
     * Shifts the snapshot ask by a signed offset; for example, an ask of 1.08435 with "-0.0050"
     * gives 1.07935.
     */
    private BigDecimal fromAsk(String offset) {
        return rate.getAsk().add(new BigDecimal(offset));
    }

    private void buy(String lots, BigDecimal stopLoss, BigDecimal takeProfit) {
        NewOrder order = new NewOrder(instrument);
        order.setBuy(true);
        // The desired rate is the snapshot ask as plain text, so no exponent notation reaches the
        // order.
        order.setDesiredRate(rate.getAsk().toPlainString());
        order.setAmount(new BigDecimal(lots));
        order.setStopLoss(stopLoss);
        order.setTakeProfit(takeProfit);
        // The listener receives the order, the localized Buy label and the lots, and words the
        // popup from them, e.g. "EURUSD Buy position was not opened".
        AppSingletons.getNewOrderExecutor().execute(order,
                new ExecutionNewOrderListener(order, main.getString(R.string.buy), new BigDecimal(lots)));
    }

    private void buyLimit(String lots, BigDecimal price, BigDecimal stopLoss, BigDecimal takeProfit) {
        NewPendingOrder order = new NewPendingOrder(instrument, PendingOrderType.BUY_LIMIT);
        order.setAmount(new BigDecimal(lots));
        order.setPrice(price);
        order.setStopLoss(stopLoss);
        order.setTakeProfit(takeProfit);
        AppSingletons.getNewPendingOrderExecutor().execute(order,
                new ExecutionPendingOrderListener(order, main.getString(R.string.buy), new BigDecimal(lots)));
    }

    @Test
    public void marketOrderRefusalsNameTheReasonAndOfferToTryAgain() {
        logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD, "Demo");
        String notOpened = "EURUSD Buy position was not opened";
        buy("0.005", null, null);
        // The popup lists a "!" mark, the server's reason, what was not done and the retry button;
        // popup finds the window by the reason text.
        assertEquals(Arrays.asList("!", "Invalid order amount", notOpened, "Try again"), OrderScreen.popup("Invalid order amount"));
        // For a buy, a stop loss above the ask is on the wrong side.
        buy("0.1", fromAsk("0.0010"), null);
        assertEquals(Arrays.asList("!", "Invalid stop loss", notOpened, "Try again"), OrderScreen.popup("Invalid stop loss"));
        // For a buy, a take profit below the ask is on the wrong side.
        buy("0.1", null, fromAsk("-0.0010"));
        assertEquals(Arrays.asList("!", "Invalid take profit", notOpened, "Try again"), OrderScreen.popup("Invalid take profit"));
        // 20 lots need 21,700 USD of margin; the demo account has 10,000 and no deposit to offer.
        buy("20", null, null);
        assertEquals(Arrays.asList("!", "Insufficient margin", notOpened, "Try again"), OrderScreen.popup("Insufficient margin"));
    }

    @Test
    public void pendingOrderRefusalsNameTheReasonAndOfferToTryAgain() {
        logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD, "Demo");
        String notPlaced = "EURUSD order was not placed";
        // A valid buy limit price 0.0050 under the ask, reused by the later faulty orders.
        BigDecimal price = fromAsk("-0.0050");
        // A buy limit above the ask is refused as an invalid desired price.
        buyLimit("0.5", fromAsk("0.0050"), null, null);
        assertEquals(Arrays.asList("!", "Invalid desired price", notPlaced, "Try again"), OrderScreen.popup("Invalid desired price"));
        buyLimit("0.005", price, null, null);
        assertEquals(Arrays.asList("!", "Invalid order amount", notPlaced, "Try again"), OrderScreen.popup("Invalid order amount"));
        // A stop loss 0.0001 above the limit price is on the wrong side.
        buyLimit("0.5", price, price.add(new BigDecimal("0.0001")), null);
        assertEquals(Arrays.asList("!", "Invalid stop loss", notPlaced, "Try again"), OrderScreen.popup("Invalid stop loss"));
        // A take profit equal to the limit price is refused as well.
        buyLimit("0.5", price, null, price);
        assertEquals(Arrays.asList("!", "Invalid take profit", notPlaced, "Try again"), OrderScreen.popup("Invalid take profit"));
        buyLimit("20", price, null, null);
        assertEquals(Arrays.asList("!", "Insufficient margin", notPlaced, "Try again"), OrderScreen.popup("Insufficient margin"));
    }

    @Test
    public void tryAgainReopensTheOrderFormWithTheRefusedOrder() {
        logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD, "Demo");
        buy("20", null, null);
        // Taps the popup's action button, which for this refusal is Try again.
        AppDriver.popupView("Insufficient margin").findViewById(R.id.popup_message_action_button).performClick();

        NewOrderActivity order = AppDriver.follow(main, NewOrderActivity.class).get();
        AppDriver.waitFor("the order form", () -> order.findViewById(R.id.new_order) != null);
        View form = order.findViewById(R.id.new_order);
        // The form is filled in after it appears, so the Buy choice is awaited separately.
        AppDriver.waitFor("the refused order in the form", () -> ((RadioButton) form.findViewById(R.id.buy)).isChecked());
        assertTrue(AppDriver.texts(order.getWindow().getDecorView()).contains("EURUSD"));
        String amount = ((TextView) form.findViewById(R.id.amount_control_widget).findViewById(R.id.rate)).getText().toString();
        // Compared by value, since the form may show the amount with a different scale.
        assertEquals(0, new BigDecimal("20").compareTo(new BigDecimal(amount)));
    }

    @Test
    public void insufficientMarginOnARealAccountAlsoOffersADeposit() {
        logIn("200001", "real123", "Real");
        buy("20", null, null);
        // Deposit comes before Try again; the demo account in the other tests gets no Deposit
        // button.
        assertEquals(Arrays.asList("!", "Insufficient margin", "EURUSD Buy position was not opened", "Deposit", "Try again"),
                OrderScreen.popup("Insufficient margin"));
    }
}
