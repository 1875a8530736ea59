/*
 * Static helpers that drive the main screen's bottom panel of positions in Robolectric tests: open
 * the panel, swipe its pager to a page, read the rows, expand a row and find views in its details.
 * Every wait goes through settle, which draws the activity on each polling round, so the laid-out
 * list children these helpers read exist only after a settle. page returns a fragment whose
 * ExpandableListView the other helpers all read. expandRow must come before detailView, because
 * child rows appear only under an expanded group.
 */
package com.zenredor.sirix.positions;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.brief.ListPositionsFragment;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.positions.brief.PositionsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The positions lists of the main screen's bottom panel, as a user meets them. */
public final class PositionsScreen {

    private PositionsScreen() {
    }

    /** Pulls the bottom panel up through the side menu's account item and waits until it is up. */
    public static void openPanel(MainActivity main) {
        AppDriver.openMenu(main);
        // The click opens the panel only after openMenu has shown the side menu that holds this
        // item.
        main.findViewById(R.id.ev_balance).performClick();
        settle(main, "the bottom panel", () -> main.getHomeLayout().isPanelExpanded());
    }

    /**
     * As {@link AppDriver#waitForOverTime}, drawing the screen on each round, so that what moves on while it is drawn
     * (the sliding panel, list scrolls) comes to rest as on a device.
     */
    public static void settle(Activity activity, String what, BooleanSupplier condition) {
        AppDriver.waitForOverTime(what, () -> {
            AppDriver.draw(activity);
            return condition.getAsBoolean();
        });
    }

    /** Swipes the positions pager to the page and returns that page's list fragment. */
    public static <T extends ListPositionsFragment<?>> T page(MainActivity main, PositionPagerAdapter.Page page, Class<T> type) {
        // A one-element array because a lambda can only capture effectively final locals; the
        // condition stores the fragment it finds here.
        Object[] shown = new Object[1];
        // The pages (and the panel) may be built again while the user's data arrives; the swipe is then made again.
        settle(main, page + " page", () -> {
            PositionsFragment positions = AppDriver.findFragment(main, PositionsFragment.class);
            // On early rounds the positions fragment may not be attached yet; returning false lets
            // the wait poll again.
            if (positions == null) {
                return false;
            }
            ViewPager pager = (ViewPager) positions.getView().findViewById(R.id.view_pager);
            // setCurrentItem is given false so it jumps without animation, and it is called only
            // while the pager is elsewhere, so a rebuilt pager is moved again on a later round.
            int position = ((PositionPagerAdapter) pager.getAdapter()).getPosition(page);
            if (pager.getCurrentItem() != position) {
                pager.setCurrentItem(position, false);
            }
            for (android.support.v4.app.Fragment child : positions.getChildFragmentManager().getFragments()) {
                // The exact class is required, so subclasses do not match. isMenuVisible picks the
                // fragment the pager currently shows, and a non-null view keeps later findViewById
                // calls on it from failing.
                if (child != null && child.getClass() == type && child.isMenuVisible() && child.getView() != null) {
                    shown[0] = child;
                    return true;
                }
            }
            return false;
        });
        return type.cast(shown[0]);
    }

    public static ExpandableListView list(ListPositionsFragment<?> fragment) {
        return (ExpandableListView) fragment.getView().findViewById(R.id.positions_list);
    }

    /** The texts of each position row (group) the list shows, in order. */
    public static List<List<String>> rows(ListPositionsFragment<?> fragment) {
        ExpandableListView list = list(fragment);
        List<List<String>> rows = new ArrayList<>();
        // Only children that are laid out are visited. Child index i maps to flat position
        // firstVisible + i: with the first visible position at 3, child 0 is flat position 3.
        for (int i = 0; i < list.getChildCount(); i++) {
            long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            // Child rows, which are the expanded details, are skipped, so only position rows are
            // counted.
            if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                rows.add(AppDriver.texts(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** Waits until the list shows the given number of position rows. */
    public static List<List<String>> waitForRows(MainActivity main, ListPositionsFragment<?> fragment, int count) {
        // The rows are read again after the wait, so the returned list is the one that met the
        // count.
        settle(main, count + " rows", () -> rows(fragment).size() == count);
        return rows(fragment);
    }

    /** Taps the position row (group) at the index unless its details are open already, which opens them. */
    public static ExpandableListView expandRow(MainActivity main, ListPositionsFragment<?> fragment, int group) {
        ExpandableListView list = list(fragment);
        if (!list.isGroupExpanded(group)) {
            // The group's flat position is turned into a child index by subtracting the first
            // visible position. For example, group 2 at flat position 5 with the first visible
            // position at 1 is child 4, so the row must be on screen.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
            // Expansion is only visible after a draw, so the wait draws until the list reports the
            // group open.
            settle(main, "row " + group + " to open", () -> list.isGroupExpanded(group));
        }
        return list;
    }

    /** The view with the id in the expanded details of the row at the index (its children). */
    public static View detailView(MainActivity main, ListPositionsFragment<?> fragment, int group, int id) {
        ExpandableListView list = list(fragment);
        View[] found = new View[1];
        settle(main, "the details of row " + group, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
                // Only child rows of the requested group are searched, and the first one
                // containing the id wins.
                if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                        && ExpandableListView.getPackedPositionGroup(packed) == group) {
                    View view = list.getChildAt(i).findViewById(id);
                    if (view != null) {
                        found[0] = view;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
