/*
 * Opens the close screen directly by sending the close-position event with a Position read from
 * the app's content store. It then inspects the bounds and amount of AmountControlWidget, the
 * estimated profit and the unlink notice. Before each test, setUp seeds a 50000-unit EURUSD buy
 * for the demo account and logs in. heldPosition polls until the store holds the position. The
 * tests may change that object before opening the screen, so the screen sees amounts or trade
 * links the server never had.
 */
package com.zenredor.sirix.positions.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.positions.PositionsScreen;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.AmountControlWidget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

import veldedor.core.BundleBuilder;

/**
 * The amounts of the close screen: at least the instrument's trading minimum or step (or the whole position when it is
 * smaller), at most the position; the estimated profit is the position's share; a partial close of a copied position
 * is said to unlink it; more than the position cannot be chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PartialCloseAmountTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private MainActivity main;

    @Before
    public void setUp() {
        // EURUSD trades from 0.01 lot in steps of 0.01.
        assertTrue(server.get().openPosition(AppDriver.DEMO_ID, "EURUSD", true, 50000));
        main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
    }

    @Test
    public void boundsAndEstimatedProfit() {
        Position held = heldPosition();
        PositionDetailsActivity screen = openCloseScreen(held);
        AmountControlWidget widget = (AmountControlWidget) screen.findViewById(R.id.amount_control_widget);
        // The minimum is the instrument's 0.01 lot, while the maximum and the starting amount are
        // the whole 0.5.
        assertEquals(0, new BigDecimal("0.01").compareTo(widget.getMin()));
        assertEquals(0, new BigDecimal("0.5").compareTo(widget.getMax()));
        assertEquals(0, new BigDecimal("0.5").compareTo(widget.getAmount()));

        amount(screen, "0.2");
        String estimated = ((TextView) screen.findViewById(R.id.profit_estimated)).getText().toString();
        // 0.2 of 0.5 is a 0.4 share, so the expected text is the held profit times 0.4 rounded
        // half-even to cents: a profit of 12.35 gives 4.94.
        assertEquals(AppUtils.formatMoney(held.getProfit().multiply(new BigDecimal("0.4")).setScale(2, BigDecimal.ROUND_HALF_EVEN)),
                estimated);
        // Not a copied position: nothing to say about unlinking.
        assertFalse(screen.findViewById(R.id.partial_closure_unlinks).isShown());

        // More than the position cannot be chosen.
        amount(screen, "0.6");
        // Only the upper bound is checked, because the widget may keep any amount up to 0.5 after
        // 0.6 is typed.
        assertTrue(widget.getAmount().toString(), widget.getAmount().compareTo(new BigDecimal("0.5")) <= 0);
    }

    @Test
    public void aPositionSmallerThanTheMinimumClosesWhole() {
        Position small = heldPosition();
        // 0.005 lot is below the 0.01 minimum.
        small.setAmount(new BigDecimal("0.005"));
        AmountControlWidget widget = (AmountControlWidget) openCloseScreen(small).findViewById(R.id.amount_control_widget);
        // The minimum and the maximum both equal the whole position, so only a whole close can be
        // chosen.
        assertEquals(0, new BigDecimal("0.005").compareTo(widget.getMin()));
        assertEquals(0, new BigDecimal("0.005").compareTo(widget.getMax()));
    }

    @Test
    public void aPartialCloseOfACopiedPositionUnlinksIt() {
        Position copied = heldPosition();
        TradeLink link = new TradeLink();
        link.setMasterNickname("AlphaFX");
        // The link type is stored as the ordinal of LINKED.
        link.setTradeLinkType(TradeLinkType.LINKED.ordinal());
        copied.setTradeLink(link);
        PositionDetailsActivity screen = openCloseScreen(copied);
        View notice = screen.findViewById(R.id.partial_closure_unlinks);
        // The notice stays hidden while the whole amount is chosen, and appears once a smaller
        // amount is typed.
        assertFalse(notice.isShown());
        amount(screen, "0.2");
        assertTrue(notice.isShown());
        System.out.println("Partial close of a copy: " + AppDriver.texts(screen.getWindow().getDecorView()));
    }

    /** The seeded position as the app holds it once the trading data has brought it. */
    private Position heldPosition() {
        Position[] held = new Position[1];
        AppDriver.waitForOverTime("the open position", () -> {
            // loadInBackground runs on the test thread, and each round's cursor is closed once its
            // list is built.
            Cursor cursor = ContentFacade.getPositionsContentFacade().loadAllOpenedPositionsSortedByOpenTime(main).loadInBackground();
            List<Position> positions = ContentFacade.getPositionsContentFacade().getPositionsListFromCursor(cursor);
            cursor.close();
            // The first position by open time is taken, which is the only one seeded.
            held[0] = positions.isEmpty() ? null : positions.get(0);
            return held[0] != null;
        });
        return held[0];
    }

    /** Opens the close screen for the position, as its row's close button does. */
    private PositionDetailsActivity openCloseScreen(Position position) {
        // The Position travels under the bundle key "data" to the screen that is followed next.
        veldedor.eventbus.EventBus.send(main, R.id.ev_close_position, new BundleBuilder("data", position).get());
        PositionDetailsActivity screen = AppDriver.follow(main, PositionDetailsActivity.class).get();
        PositionsScreen.settle(screen, "the close screen", () -> screen.findViewById(R.id.amount_control_widget) != null);
        return screen;
    }

    /**
     * Sets the text of the widget's rate field; the tests then read the widget's amount and the
     * estimated profit, which follow the typed text.
     */
    private static void amount(PositionDetailsActivity screen, String lots) {
        ((TextView) screen.findViewById(R.id.amount_control_widget).findViewById(R.id.rate)).setText(lots);
    }
}
