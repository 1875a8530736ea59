/*
 * Drives the positions panel's pending-orders page end to end against the test server. It keeps
 * the single order's row texts, opens the edit screen from the expanded row, lowers the trigger
 * price by one percent, sets a take profit at the old price, and waits for the row to show the new
 * price. It then opens the delete screen from the same row, checks that the take profit and the
 * confirmation message are shown, confirms, and waits for the list to empty. Views are touched
 * only after settle has seen them, because each screen fills in asynchronously.
 */
package com.zenredor.sirix.positions.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.PositionsScreen;
import com.zenredor.sirix.positions.brief.PendingOrdersFragment;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

/** Move a pending order's trigger price from its row in the bottom panel, then delete the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PendingOrderEditJobTest {

    /**
     * As a JUnit rule, the server is set up before the test and torn down after it.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void editThenDeleteAPendingOrder() {
        // AlphaFX's account has one Buy Limit order, 3% below the price.
        MainActivity main = AppDriver.logIn("100101", "trader1");
        PositionsScreen.openPanel(main);
        PendingOrdersFragment pending = PositionsScreen.page(main, Page.PENDING_ORDERS, PendingOrdersFragment.class);
        // The row's texts are kept as a list of strings so that the edit screen's price can be
        // checked against them.
        List<String> row = PositionsScreen.waitForRows(main, pending, 1).get(0);
        System.out.println("Pending order: " + row);

        PositionsScreen.expandRow(main, pending, 0);
        PositionsScreen.detailView(main, pending, 0, R.id.edit).performClick();
        EditPendingOrderDetailsActivity edit = AppDriver.follow(main, EditPendingOrderDetailsActivity.class).get();
        PositionsScreen.settle(edit, "the edit screen", () -> edit.findViewById(R.id.at_price) != null);
        System.out.println("Edit screen: " + AppDriver.texts(edit.getWindow().getDecorView()));
        // The rate field is looked up inside the at_price block because the take profit block
        // below has a child with the same rate id.
        TextView price = (TextView) edit.findViewById(R.id.at_price).findViewById(R.id.rate);
        // contains on the list matches a whole text, so the row and the edit screen must format
        // the price identically.
        assertTrue(row.contains(price.getText().toString()));
        BigDecimal old = new BigDecimal(price.getText().toString());
        // Lowering by one percent and keeping the original scale keeps the string in the row's
        // format: 1.2000 (scale 4) minus 0.012000 is 1.188000, which half-up rounding returns as
        // 1.1880.
        String moved = old.subtract(old.multiply(new BigDecimal("0.01"))).setScale(old.scale(), BigDecimal.ROUND_HALF_UP).toPlainString();
        price.setText(moved);
        // A take profit between the order's price and the market's is checked against the order's price.
        edit.findViewById(R.id.take_profit_label).performClick();
        ((TextView) edit.findViewById(R.id.take_profit_edit).findViewById(R.id.rate)).setText(old.toPlainString());
        // The bottom actions container acts as the submit button, and the activity is expected to
        // be finishing immediately after the click.
        edit.findViewById(R.id.bottom_actions_container).performClick();
        assertTrue(edit.isFinishing());
        // The new price must become one of the first row's texts, which shows the change went
        // through the server and back.
        PositionsScreen.settle(main, "the moved trigger price", () -> PositionsScreen.rows(pending).get(0).contains(moved));

        PositionsScreen.expandRow(main, pending, 0);
        PositionsScreen.detailView(main, pending, 0, R.id.delete).performClick();
        DeletePendingOrderActivity delete = AppDriver.follow(main, DeletePendingOrderActivity.class).get();
        PositionsScreen.settle(delete, "the delete screen", () -> delete.findViewById(R.id.delete_pending_message) != null);
        System.out.println("Delete screen: " + AppDriver.texts(delete.getWindow().getDecorView()));
        // The old price is now the take profit, so finding it on the delete screen shows that the
        // edit also stored the take profit.
        assertTrue("the order came back with the take profit", AppDriver.texts(delete.getWindow().getDecorView()).contains(old.toPlainString()));
        assertEquals(delete.getString(R.string.are_you_sure_you_want_to_delete_this_pending_order),
                ((TextView) delete.findViewById(R.id.delete_pending_message)).getText().toString());
        delete.findViewById(R.id.bottom_actions_container).performClick();
        assertTrue(delete.isFinishing());
        // Zero rows is not enough on its own; the empty-state text must also appear in the
        // fragment's view.
        PositionsScreen.waitForRows(main, pending, 0);
        PositionsScreen.settle(main, "no pending orders", () -> AppDriver.texts(pending.getView()).contains("No pending orders"));
    }
}
