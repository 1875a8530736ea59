/*
 * Collects the view-tree steps the social job tests share: switching mode, finding cards, the full
 * profile pager, dialog buttons and the positions pager. Most helpers poll through
 * AppDriver.waitFor until the view they need is present, because the screens fill in later, and
 * then return that view or act on it. Values found inside the polling lambdas are passed out
 * through one-element arrays, since a lambda can only capture effectively final locals. The
 * recursive searches (withText, positionsPager, find) walk the tree depth first and return the
 * first match.
 */
package com.zenredor.sirix.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;

import java.time.Duration;

/** Steps of the social jobs that several of their tests take. */
public final class SocialDriver {

    private SocialDriver() {
    }

    /** Taps the trading/social switch in the action bar; the mode changes a moment after the tap. */
    public static void tapModeSwitch(MainActivity main) {
        shadowOf(main).getOptionsMenu().findItem(R.id.switch_mode).getActionView().performClick();
        // Advances the main looper's clock by 600 ms so that the delayed mode change runs before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** From trade mode to the explore list of social mode, waiting until its first card shows. */
    public static void openExploreList(MainActivity main) {
        AppDriver.waitFor("trade mode", main::isInTradeMode);
        tapModeSwitch(main);
        // A social card in the tree shows the explore list has content, not just that the mode
        // flag has flipped.
        AppDriver.waitFor("explore list", () -> !main.isInTradeMode() && main.findViewById(R.id.social_card) != null);
    }

    /**
     * The explore list's first card as it is bound now: while a card's change is animated, its old view stays in the list
     * beside the new one, with its header and buttons hidden.
     */
    public static View firstCard(MainActivity main) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.list);
        // Asks the RecyclerView for the holder at adapter position 0 rather than for its first
        // child, so an old view still animating out is not picked.
        AppDriver.waitFor("first card", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The card (R.id.social_card) that shows the trader, scrolling the explore list down to it as a user would. */
    public static View card(View root, String nickname) {
        View[] found = new View[1];
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) root.findViewById(R.id.list);
        // The scroll counter moves on by one with each poll, and taking it modulo the item count
        // wraps back to the top; with 5 items the polls scroll to 0, 1, 2, 3, 4, 0, and so on
        // until waitFor stops.
        int[] position = {0};
        AppDriver.waitFor("card of " + nickname, () -> {
            found[0] = find(root, nickname);
            // Scrolls only while no card has matched and the list has items, so a missing or empty
            // list just waits.
            if (found[0] == null && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(position[0]++ % list.getAdapter().getItemCount());
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The pages (stream, positions, portfolio, community) of the full profile shown on the main screen. */
    public static android.support.v4.view.ViewPager profilePages(MainActivity main) {
        View[] pager = new View[1];
        AppDriver.waitFor("full profile", () -> {
            // Climbs from the risk-level view and, at each ancestor, searches its subtree for
            // R.id.view_pager, so the nearest ancestor that contains a pager supplies it.
            View view = main.findViewById(R.id.risk_level_view);
            while (view != null && pager[0] == null) {
                pager[0] = view.findViewById(R.id.view_pager);
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return pager[0] != null;
        });
        return (android.support.v4.view.ViewPager) pager[0];
    }

    /** Waits until the social screens know the logged-in user as the community member the server holds for the account. */
    public static void waitForMember(stubserver.StubServer server, String accountId) {
        AppDriver.waitFor("social user " + accountId, () -> {
            java.util.List<String> member = server.socialMember(accountId);
            com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject me =
                    com.zenredor.sirix.v2.Models.SocialModel.getInstance().getSocialUserDetailsDataObject();
            // The server's record holds the nickname at index 0 and the enabled flag as text at
            // index 2; both must match the model's user before the wait ends.
            return member != null && member.get(0).equals(me.getNickname()) && me.isEnabled() == Boolean.parseBoolean(member.get(2));
        });
    }

    /** Answers the confirmation dialog the screen shows with the button of the given text. */
    public static void answerDialog(android.support.v4.app.FragmentActivity activity, String button) {
        View[] found = new View[1];
        AppDriver.waitFor("dialog button " + button, () -> {
            // Every dialog fragment with a view overwrites found[0], null included, so only the
            // last such fragment in the manager's list decides the result.
            for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof android.support.v4.app.DialogFragment && fragment.getView() != null) {
                    found[0] = withText(fragment.getView(), button);
                }
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    /** The shown view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        // A view that is not VISIBLE returns null without its children being searched, so buttons
        // inside a hidden subtree are never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence directly, so styled text matches on its
        // characters.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = withText(group.getChildAt(i), text);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Swipes the positions panel of the main screen to the given page (e.g. the traders I watch) and returns the pager. */
    public static android.support.v4.view.ViewPager showPositionsPage(MainActivity main, com.zenredor.sirix.positions.brief.PositionPagerAdapter.Page page) {
        android.support.v4.view.ViewPager[] pager = new android.support.v4.view.ViewPager[1];
        AppDriver.waitFor("positions panel", () -> {
            pager[0] = positionsPager(main.getWindow().getDecorView());
            return pager[0] != null;
        });
        com.zenredor.sirix.positions.brief.PositionPagerAdapter adapter = (com.zenredor.sirix.positions.brief.PositionPagerAdapter) pager[0].getAdapter();
        // The adapter maps the page to its index, and the pager switches to it without smooth
        // scrolling.
        pager[0].setCurrentItem(adapter.getPosition(page), false);
        AppDriver.waitFor("positions page", () -> true);
        return pager[0];
    }

    /**
     * Tells the panel's pager apart by its adapter type, since other ViewPagers can be in the same
     * tree.
     */
    private static android.support.v4.view.ViewPager positionsPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager
                && ((android.support.v4.view.ViewPager) view).getAdapter() instanceof com.zenredor.sirix.positions.brief.PositionPagerAdapter) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v4.view.ViewPager pager = positionsPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static View find(View view, String nickname) {
        // Matches only a card root (R.id.social_card) whose texts include the nickname, so the
        // card itself is returned, not the text view.
        if (view.getId() == R.id.social_card && AppDriver.texts(view).contains(nickname)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View card = find(group.getChildAt(i), nickname);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }
}
