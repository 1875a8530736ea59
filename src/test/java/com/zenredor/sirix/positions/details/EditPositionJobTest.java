/*
 * Seeds a 10000 EURUSD position on the test server and logs in with the demo account. It then
 * opens the positions panel, waits for its one row and reaches the edit screen through the row's
 * edit button. The first edit ticks and moves both levels, saves, and waits for the row's details
 * to show them. The second edit puts the take-profit value into the stop-loss field and expects a
 * refusal that keeps the screen open. The fixed qualifier sets the screen size the layout is built
 * for.
 */
package com.zenredor.sirix.positions.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.PositionsScreen;
import com.zenredor.sirix.positions.brief.OpenedPositionsFragment;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** Set the stop loss and take profit of an open position from its row; a stop loss on the wrong side is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EditPositionJobTest {

    /**
     * Rule that supplies the test server, which server.get() reaches to seed the position before
     * login.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void editStopLossAndTakeProfitAndRefuseAWrongStopLoss() {
        // The position is placed before login, so the open-positions page has exactly one row to
        // wait for.
        assertTrue(server.get().openPosition(AppDriver.DEMO_ID, "EURUSD", true, 10000));
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        PositionsScreen.openPanel(main);
        OpenedPositionsFragment open = PositionsScreen.page(main, Page.OPEN_POSITIONS, OpenedPositionsFragment.class);
        PositionsScreen.waitForRows(main, open, 1);

        EditPositionDetailsActivity edit = openEditScreen(main, open);
        System.out.println("Edit screen: " + AppDriver.texts(edit.getWindow().getDecorView()));
        // Each stepper holds its one row of minus, rate and plus.
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.stop_loss_edit)).getChildCount());
        // A buy position's stop loss is below the price, its take profit above.
        BigDecimal stopLoss = level(edit, R.id.stop_loss_label, R.id.stop_loss_edit, "-0.01");
        BigDecimal takeProfit = level(edit, R.id.take_profit_label, R.id.take_profit_edit, "0.01");
        // The bottom actions container acts as the save button, and the screen finishing shows the
        // change was accepted.
        edit.findViewById(R.id.bottom_actions_container).performClick();
        assertTrue(edit.isFinishing());
        TextView shownStopLoss = (TextView) PositionsScreen.detailView(main, open, 0, R.id.stop_loss);
        TextView shownTakeProfit = (TextView) PositionsScreen.detailView(main, open, 0, R.id.take_profit);
        // Waits until the row's details show both levels exactly as the plain strings that were
        // typed.
        PositionsScreen.settle(main, "the new levels in the position's details",
                () -> shownStopLoss.getText().toString().equals(stopLoss.toPlainString())
                        && shownTakeProfit.getText().toString().equals(takeProfit.toPlainString()));

        edit = openEditScreen(main, open);
        TextView stopLossField = (TextView) edit.findViewById(R.id.stop_loss_edit).findViewById(R.id.rate);
        assertEquals(stopLoss.toPlainString(), stopLossField.getText().toString());
        // The take-profit level lies above the price, so typing it into the stop-loss field puts
        // the stop loss on the wrong side.
        stopLossField.setText(takeProfit.toPlainString());
        TextView execution = (TextView) edit.findViewById(R.id.execution_type_text);
        EditPositionDetailsActivity refused = edit;
        // The execution-type text turns to Invalid stop loss while the wrong value sits in the
        // field, before any save is tried.
        PositionsScreen.settle(edit, "the refusal", () -> "Invalid stop loss".equals(execution.getText().toString()));
        edit.findViewById(R.id.bottom_actions_container).performClick();
        // The refused save leaves the edit screen open.
        assertFalse(refused.isFinishing());
    }

    /**
     * Expands the first row, clicks its edit button, and waits until the new screen has its
     * stop-loss stepper, so level() can be called on it at once.
     */
    private static EditPositionDetailsActivity openEditScreen(MainActivity main, OpenedPositionsFragment open) {
        PositionsScreen.expandRow(main, open, 0);
        PositionsScreen.detailView(main, open, 0, R.id.edit).performClick();
        EditPositionDetailsActivity edit = AppDriver.follow(main, EditPositionDetailsActivity.class).get();
        PositionsScreen.settle(edit, "the edit screen", () -> edit.findViewById(R.id.stop_loss_edit) != null);
        return edit;
    }

    /** Ticks the level's box and moves the rate it proposes by the given share of it. */
    private static BigDecimal level(EditPositionDetailsActivity edit, int label, int stepper, String share) {
        edit.findViewById(label).performClick();
        TextView rate = (TextView) edit.findViewById(stepper).findViewById(R.id.rate);
        BigDecimal proposed = new BigDecimal(rate.getText().toString());
        // For example, a proposed 1.10000 with share -0.01 gives 1.10000 - 0.011 = 1.08900,
        // rounded half up back to the proposed five decimals. That value is typed in and later
        // expected in the row.
        BigDecimal value = proposed.add(proposed.multiply(new BigDecimal(share))).setScale(proposed.scale(), BigDecimal.ROUND_HALF_UP);
        rate.setText(value.toPlainString());
        return value;
    }
}
