/*
 * Drives the order screen as the logged-in demo user and places a Buy Limit pending order for the
 * instrument of the current rate. Before submitting, it reads the price, the expiry and the
 * adjusted stop loss and take profit off the form. It then checks the confirmation popup and waits
 * until the app's pending-order list holds the order. Every field of that order is compared with
 * what the form showed, so those values must be captured before submit.
 */
package com.zenredor.sirix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** Place a pending limit order with expiry, stop loss and take profit. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderJobTest {

    /**
     * A JUnit rule, so a fresh server is set up before and torn down after each test method.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void buyLimitWithExpiryStopLossAndTakeProfitIsPlaced() {
        OrderScreen screen = OrderScreen.open(AppDriver.logInController(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD));
        // Taken from the rates provider's current rate; both the popup title and the stored
        // order's instrument must equal it.
        String instrument = AppSingletons.getRatesProvider().getCurrentRate().getName();
        screen.tab("Pending");
        View form = screen.form(R.id.new_pending_order);

        form.findViewById(R.id.buy_limit).performClick();
        OrderScreen.amount(form, "0.5");
        // Clicked before expiry_time_view is read, so the date and time captured are the ones
        // shown after the label was tapped.
        form.findViewById(R.id.expiry_time_label).performClick();
        String price = ((TextView) form.findViewById(R.id.at_price).findViewById(R.id.rate)).getText().toString();
        View expiryView = form.findViewById(R.id.expiry_time_view);
        // Date and time are joined by a single space, the form getExpirationTimeFormatted must
        // return for the last assertion to hold.
        String expiry = ((TextView) expiryView.findViewById(R.id.date_value)).getText() + " "
                + ((TextView) expiryView.findViewById(R.id.time_value)).getText();
        // A negative share moves the stop loss below the proposed rate and a positive one moves
        // the take profit above it, the sides a buy order keeps.
        BigDecimal stopLoss = OrderScreen.level(form, R.id.stop_loss_label, R.id.stop_loss_edit, "-0.005");
        BigDecimal takeProfit = OrderScreen.level(form, R.id.take_profit_label, R.id.take_profit_edit, "0.005");
        screen.submit(form);

        List<String> popup = OrderScreen.popup(instrument + " Buy Limit order");
        assertTrue(popup.toString(), popup.contains("was placed at price " + price));

        // The server's trading data brings the order back with its price, levels and expiry.
        AppDriver.waitForOverTime("the pending order", () -> OrderScreen.pendingOrders().size() == 1);
        PendingOrder order = OrderScreen.pendingOrders().get(0);
        assertEquals(instrument, order.getInstrumentName());
        assertEquals(PendingOrderType.BUY_LIMIT, order.getType());
        // compareTo is used because BigDecimal.equals also compares scale, so 0.5 and 0.50 would
        // not be equal.
        assertEquals(0, new BigDecimal("0.5").compareTo(order.getAmount()));
        assertEquals(0, new BigDecimal(price).compareTo(order.getTriggerRate()));
        assertEquals(0, stopLoss.compareTo(order.getStopLossRate()));
        assertEquals(0, takeProfit.compareTo(order.getTakeProfitRate()));
        assertEquals(expiry, order.getExpirationTimeFormatted());
    }
}
