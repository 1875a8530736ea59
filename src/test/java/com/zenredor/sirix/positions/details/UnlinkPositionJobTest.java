/*
 * Logs in as an account with four open positions, some of them copied, and finds a copied one by
 * expanding each row in turn until its unlink control is shown. It checks that the list names the
 * source trader and that the control is enabled, confirms on the unlink screen, and then waits for
 * the same row to show the control disabled, which is how the unlinked state is observed.
 */
package com.zenredor.sirix.positions.details;

import static org.junit.Assert.assertTrue;

import android.view.View;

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

import java.util.List;

/** Unlink a position copied from a master trader, from its row in the bottom panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UnlinkPositionJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void unlinkACopiedPosition() {
        // CarryKing copies AlphaFX's trades with fixed lots: two of its four open positions are copies.
        MainActivity main = AppDriver.logIn("100103", "trader3");
        PositionsScreen.openPanel(main);
        OpenedPositionsFragment open = PositionsScreen.page(main, Page.OPEN_POSITIONS, OpenedPositionsFragment.class);
        PositionsScreen.waitForRows(main, open, 4);
        // -1 means no copied row yet; the loop stops at the first hit, so copied ends up as the
        // lowest such index.
        int copied = -1;
        for (int i = 0; i < 4 && copied < 0; i++) {
            PositionsScreen.expandRow(main, open, i);
            // The lambda needs an effectively final copy of the loop index.
            int row = i;
            // The wait needs only a non-null view; copied rows are then told apart by isShown,
            // because other rows have the control but keep it hidden.
            PositionsScreen.settle(main, "the copied-from line of row " + i, () -> PositionsScreen.detailView(main, open, row, R.id.unlink) != null);
            if (PositionsScreen.detailView(main, open, i, R.id.unlink).isShown()) {
                copied = i;
            }
        }
        assertTrue("a copied position", copied >= 0);
        // The texts of the whole list include the expanded rows' details; containsAll matches
        // whole strings, so "Copied from " has to include its trailing space.
        List<String> details = AppDriver.texts(PositionsScreen.list(open));
        System.out.println("Copied position: " + details);
        assertTrue(details.containsAll(java.util.Arrays.asList("Copied from ", "AlphaFX", "Unlink")));
        View unlink = PositionsScreen.detailView(main, open, copied, R.id.unlink);
        assertTrue(unlink.isEnabled());

        unlink.performClick();
        UnlinkPositionActivity screen = AppDriver.follow(main, UnlinkPositionActivity.class).get();
        PositionsScreen.settle(screen, "the unlink screen", () -> screen.findViewById(R.id.bottom_actions_container) != null);
        System.out.println("Unlink screen: " + AppDriver.texts(screen.getWindow().getDecorView()));
        screen.findViewById(R.id.bottom_actions_container).performClick();
        // The screen may close only after a server reply, so the test waits instead of asserting
        // right away.
        PositionsScreen.settle(screen, "the unlink screen to close", screen::isFinishing);

        // This is another effectively final copy for the lambda below.
        int row = copied;
        PositionsScreen.settle(main, "the position to be unlinked", () -> {
            View control = PositionsScreen.detailView(main, open, row, R.id.unlink);
            // Shown but disabled is the unlinked state; a control that was hidden or removed fails
            // this wait.
            return control.isShown() && !control.isEnabled();
        });
    }
}
