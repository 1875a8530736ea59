/*
 * Seeds an open EURUSD buy of 50000 units on a real account, then closes 0.20 lot of it and later
 * the remaining 0.30 through the close screen, checking the result card each time. openCloseScreen
 * goes from the row, to its details, to the close button and then to PositionDetailsActivity.
 * waitForCard waits on the main activity for the card's content to be shown. In the end the closed
 * page must list two rows and the open page none.
 */
package com.zenredor.sirix.positions.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.PositionsScreen;
import com.zenredor.sirix.positions.brief.ClosedPositionsFragment;
import com.zenredor.sirix.positions.brief.OpenedPositionsFragment;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Close part of a position, then the rest, from its row in the bottom panel; the result card after each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ClosePositionJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void closePartlyThenFullyAndGoToClosedPositions() {
        assertTrue(server.get().openPosition("200001", "EURUSD", true, 50000));
        MainActivity main = AppDriver.logIn("200001", "real123", "Real");
        PositionsScreen.openPanel(main);
        OpenedPositionsFragment open = PositionsScreen.page(main, Page.OPEN_POSITIONS, OpenedPositionsFragment.class);
        // Index 3 of the row's texts holds the lot amount: 50000 units shows as 0.50.
        assertEquals("0.50", PositionsScreen.waitForRows(main, open, 1).get(0).get(3));

        PositionDetailsActivity close = openCloseScreen(main, open);
        List<String> shown = AppDriver.texts(close.getWindow().getDecorView());
        System.out.println("Close screen: " + shown);
        assertTrue(shown.containsAll(java.util.Arrays.asList("EURUSD", "Estimated profit", "Close position")));
        TextView amount = (TextView) close.findViewById(R.id.amount_control_widget).findViewById(R.id.rate);
        // The text is compared as a BigDecimal, so "0.5" and "0.50" both pass. The close amount
        // starts at the whole position.
        assertEquals(0, new java.math.BigDecimal(amount.getText().toString()).compareTo(new java.math.BigDecimal("0.5")));
        amount.setText("0.20");
        // The bottom container acts as the submit button; the screen finishing right after the tap
        // is what the test takes as the close being sent.
        close.findViewById(R.id.bottom_actions_container).performClick();
        assertTrue(close.isFinishing());

        View card = waitForCard(main);
        List<String> cardTexts = AppDriver.texts(card);
        System.out.println("Card after the partial close: " + cardTexts);
        assertTrue(cardTexts.containsAll(java.util.Arrays.asList("EURUSD", "0.20")));
        String profit = ((TextView) card.findViewById(R.id.profit)).getText().toString();
        // A win is a profit neither negative nor exactly $0.00: $3.20 is a win, while -$1.10 or
        // $0.00 is not. Only a win shows "Well done!" and a Share action.
        boolean win = !profit.startsWith("-") && !profit.equals("$0.00");
        assertTrue(cardTexts.contains(win ? "Well done!" : "Order closed successfully"));
        assertEquals(win, cardTexts.contains("Share"));
        card.findViewById(R.id.ctaPositionClosedBackIV).performClick();
        // The row must show the rest, 0.50 - 0.20 = 0.30, before the second close.
        PositionsScreen.settle(main, "the rest of the position", () -> "0.30".equals(PositionsScreen.rows(open).get(0).get(3)));

        close = openCloseScreen(main, open);
        // The amount is left unchanged, so the whole remaining 0.30 is closed.
        close.findViewById(R.id.bottom_actions_container).performClick();
        card = waitForCard(main);
        System.out.println("Card after the full close: " + AppDriver.texts(card));
        assertTrue(AppDriver.texts(card).contains("0.30"));
        card.findViewById(R.id.ctaBaseDialogBottomUnderlineTV).performClick();
        ClosedPositionsFragment closed = PositionsScreen.page(main, Page.CLOSE_POSITIONS, ClosedPositionsFragment.class);
        // Two closed rows are expected: the partial close and the rest.
        List<List<String>> rows = PositionsScreen.waitForRows(main, closed, 2);
        System.out.println("Closed positions: " + rows);
        assertTrue(PositionsScreen.waitForRows(main, open, 0).isEmpty());
    }

    /** Opens the position's details in the list and taps its close button, which opens the close screen. */
    private static PositionDetailsActivity openCloseScreen(MainActivity main, OpenedPositionsFragment open) {
        PositionsScreen.expandRow(main, open, 0);
        PositionsScreen.detailView(main, open, 0, R.id.close_position).performClick();
        PositionDetailsActivity close = AppDriver.follow(main, PositionDetailsActivity.class).get();
        PositionsScreen.settle(close, "the close screen", () -> close.findViewById(R.id.amount_control_widget) != null);
        return close;
    }

    private static View waitForCard(MainActivity main) {
        // Both presence and visibility are required, since the content view may exist while
        // hidden; the outer container is returned for reading texts and buttons.
        PositionsScreen.settle(main, "the result card", () -> main.findViewById(R.id.ctaClosedPositionContent) != null
                && main.findViewById(R.id.ctaClosedPositionContent).isShown());
        return main.findViewById(R.id.trade_for_real_popup_container);
    }
}
