/*
 * Checks the card the main screen shows when it is told a position has closed, on a Real account
 * logged in before each test. Each test builds a Position by hand and passes it directly to
 * MainActivity.onPositionClosed, so no trade goes through the server. The card's texts and buttons
 * are then read from its container. The fixed screen qualifiers keep the card laid out the same
 * way on every run.
 */
package com.zenredor.sirix.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Position;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * The card shown when a position of a real account is closed: a profit is a win that can be shared, no profit (a
 * loss, or nothing) is only reported; both lead to the closed positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ClosedPositionCardTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test, so each test gets its own main screen logged in to the Real
        // environment.
        main = AppDriver.logIn("200001", "real123", "Real");
    }

    /**
     * Only the profit varies between tests; amount 0.2 is shown as 0.20, and the rates keep five
     * decimals, as the assertions expect.
     */
    private static Position closed(String profit) {
        Position position = new Position();
        position.setId(7001);
        position.setInstrumentName("EURUSD");
        position.setAmount(new BigDecimal("0.2"));
        position.setOpenRate(new BigDecimal("1.08000"));
        position.setCloseRate(new BigDecimal("1.08625"));
        // The close time is the current time; the card may show it, but the tests do not check it.
        position.setCloseTime(Calendar.getInstance());
        position.setProfit(new BigDecimal(profit));
        return position;
    }

    /**
     * Waits for the content view, which exists only once the card is inflated, then returns the
     * outer container so texts and buttons inside it can be searched.
     */
    private View card() {
        AppDriver.waitFor("the card", () -> main.findViewById(R.id.ctaClosedPositionContent) != null);
        return main.findViewById(R.id.trade_for_real_popup_container);
    }

    @Test
    public void aWinCanBeShared() {
        // A profit of 125.00 is positive, so the win card appears with its "Well done!" heading
        // and a Share button.
        main.onPositionClosed(closed("125.00"));
        View card = card();
        List<String> texts = AppDriver.texts(card);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Well done!", "You just made a profit of $125.00",
                "EURUSD", "0.20", "1.08000", "1.08625", "Share", "Go to my closed positions")));
        card.findViewById(R.id.actionButton).performClick();
        // Sharing goes through a chooser, so the send intent is the chooser's EXTRA_INTENT, not
        // the started intent itself.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I just made a profit of $125.00!"));
        // Sharing closes the card.
        com.zenredor.sirix.positions.PositionsScreen.settle(main, "the card to close",
                () -> main.findViewById(R.id.ctaClosedPositionContent) == null);
    }

    @Test
    public void noProfitIsReportedWithoutSharing() {
        // A profit of exactly zero takes the no-profit path, the same as a loss, so the card
        // reports the result without offering to share.
        main.onPositionClosed(closed("0.00"));
        List<String> texts = AppDriver.texts(card());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Order closed successfully", "$0.00",
                "Go to my closed positions")));
        assertFalse(texts.contains("Share"));
        assertFalse(texts.contains("Well done!"));
    }
}
