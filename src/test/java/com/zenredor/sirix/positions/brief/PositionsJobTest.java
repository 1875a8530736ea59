/*
 * Logs in to a seeded account, opens the bottom panel and walks its open, pending and closed pages
 * through PositionsScreen. It checks the page headings among the decor view's texts and the P/L
 * format of each row, and expands the first open row to check its details. The second test logs
 * out after showing the closed positions and logs in to the demo account, which must show an empty
 * closed list. The qualifiers pin the screen size, so which list rows get laid out is the same on
 * every run.
 */
package com.zenredor.sirix.positions.brief;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.PositionsScreen;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Open, pending and closed positions in the main screen's bottom panel, and a position's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PositionsJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void bottomPanelListsOpenPendingAndClosedPositions() {
        // AlphaFX's account: two open positions, a pending order and 40 closed positions over the last year.
        MainActivity main = AppDriver.logIn("100101", "trader1");
        PositionsScreen.openPanel(main);

        OpenedPositionsFragment open = PositionsScreen.page(main, Page.OPEN_POSITIONS, OpenedPositionsFragment.class);
        // waitForRows counts only laid-out rows, so both open positions must fit on screen.
        List<List<String>> rows = PositionsScreen.waitForRows(main, open, 2);
        System.out.println("Open positions: " + rows);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("Open positions (2)"));
        for (List<String> row : rows) {
            // The last text of a row must match an optional minus, a dollar sign, digits with
            // commas and two decimals, for example -$1,234.50.
            assertTrue(row.toString(), row.get(row.size() - 1).matches("-?\\$[0-9,]+\\.[0-9]{2}"));
        }

        PositionsScreen.expandRow(main, open, 0);
        // detailView waits until the close button exists in a child row of group 0, which requires
        // the expand above.
        View close = PositionsScreen.detailView(main, open, 0, R.id.close_position);
        List<String> details = AppDriver.texts(PositionsScreen.list(open));
        System.out.println("Position details: " + details);
        assertTrue(details.containsAll(java.util.Arrays.asList("Open time", "Open rate", "Stop loss", "Take profit", "Edit")));
        // The close button's text starts with "Close rate ", which is checked by prefix only.
        assertTrue(((android.widget.TextView) close).getText().toString().startsWith("Close rate "));

        PendingOrdersFragment pending = PositionsScreen.page(main, Page.PENDING_ORDERS, PendingOrdersFragment.class);
        System.out.println("Pending orders: " + PositionsScreen.waitForRows(main, pending, 1));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("Pending orders (1)"));

        // Showing all time first makes the heading read 40, the count the 7-day filter must then
        // change.
        ClosedPositionsFragment closed = showAllClosedPositions(main, "Closed positions (40)");
        closed.getView().findViewById(R.id.days_7).performClick();
        // The wait ends once the heading no longer reads 40, and only then are the filtered rows
        // read.
        PositionsScreen.settle(main, "the closed positions of 7 days",
                () -> !AppDriver.texts(main.getWindow().getDecorView()).contains("Closed positions (40)"));
        List<List<String>> week = PositionsScreen.rows(closed);
        System.out.println("Closed in 7 days: " + week);
        assertTrue(week.size() < 40);
        for (List<String> row : week) {
            assertTrue(row.toString(), row.get(row.size() - 1).matches("-?\\$[0-9,]+\\.[0-9]{2}"));
        }
    }

    @Test
    public void theNextAccountSeesNoneOfTheLastAccountsClosedPositions() {
        MainActivity first = AppDriver.logIn("100101", "trader1");
        PositionsScreen.openPanel(first);
        showAllClosedPositions(first, "Closed positions (40)");
        // openMenu returns the menu view, in which the logout item is found and tapped.
        AppDriver.openMenu(first).findViewById(R.id.ev_logout).performClick();

        // The demo account has closed no position.
        MainActivity next = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        PositionsScreen.openPanel(next);
        // The demo account's page must show the empty text, so no rows of the previous login may
        // be shown.
        showAllClosedPositions(next, "No closed positions");
    }

    /** Shows all of the account's closed positions in the open panel and waits until the screen shows the text. */
    private static ClosedPositionsFragment showAllClosedPositions(MainActivity main, String text) {
        ClosedPositionsFragment closed = PositionsScreen.page(main, Page.CLOSE_POSITIONS, ClosedPositionsFragment.class);
        // The all-time filter is tapped every time, so the heading counts the account's whole
        // history whatever filter was set before.
        closed.getView().findViewById(R.id.all_time).performClick();
        PositionsScreen.settle(main, text, () -> AppDriver.texts(main.getWindow().getDecorView()).contains(text));
        return closed;
    }
}
