/*
 * Logs in, opens the order screen from the main screen and fills the market form with a buy of 0.5
 * lots. The stop loss is set 0.5% below and the take profit 0.5% above the rates the form
 * proposes. After submitting, the test reads the result popup, then waits for the server's trading
 * data to list the position. It compares that position field by field with what was entered and
 * shown.
 */
package com.zenredor.sirix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.utils.AppSingletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** Open a market position from the selected rate, with stop loss and take profit. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void buyWithStopLossAndTakeProfitOpensAPosition() {
        // logInController keeps the main activity's controller so OrderScreen can move its
        // lifecycle.
        OrderScreen screen = OrderScreen.open(AppDriver.logInController(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD));
        // The form opens on the currently selected rate, so that rate's name is the instrument the
        // position must carry.
        String instrument = AppSingletons.getRatesProvider().getCurrentRate().getName();
        View form = screen.form(R.id.new_order);

        form.findViewById(R.id.buy).performClick();
        OrderScreen.amount(form, "0.5");
        // level returns the value it typed, rounded to the proposed rate's scale, for the
        // comparisons at the end.
        BigDecimal stopLoss = OrderScreen.level(form, R.id.stop_loss_label, R.id.stop_loss_edit, "-0.005");
        BigDecimal takeProfit = OrderScreen.level(form, R.id.take_profit_label, R.id.take_profit_edit, "0.005");
        screen.submit(form);

        List<String> popup = OrderScreen.popup(instrument + " Buy position");
        // The last popup text carries the fill price; for example "was opened at price 1.08435"
        // yields "1.08435".
        String opened = popup.get(popup.size() - 1);
        assertTrue(opened, opened.startsWith("was opened at price "));
        String price = opened.substring("was opened at price ".length());

        // The server's trading data brings the position, at the price shown, with both levels.
        AppDriver.waitForOverTime("the open position", () -> OrderScreen.openPositions().size() == 1);
        Position position = OrderScreen.openPositions().get(0);
        assertEquals(instrument, position.getInstrumentName());
        assertTrue(position.isBuy());
        // compareTo ignores scale, so 0.5 matches an amount the server sends as 0.50.
        assertEquals(0, new BigDecimal("0.5").compareTo(position.getAmount()));
        // Compared as text: the formatted open rate must equal the price the popup showed.
        assertEquals(price, position.getOpenRateFormatted());
        assertEquals(0, stopLoss.compareTo(position.getStopLoss()));
        assertEquals(0, takeProfit.compareTo(position.getTakeProfit()));
    }
}
