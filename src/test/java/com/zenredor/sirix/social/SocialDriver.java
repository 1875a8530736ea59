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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** From trade mode to the explore list of social mode, waiting until its first card shows. */
    public static void openExploreList(MainActivity main) {
        AppDriver.waitFor("trade mode", main::isInTradeMode);
        tapModeSwitch(main);
        AppDriver.waitFor("explore list", () -> !main.isInTradeMode() && main.findViewById(R.id.social_card) != null);
    }

    /** The card (R.id.social_card) that shows the trader, among the views shown under root. */
    public static View card(View root, String nickname) {
        View[] found = new View[1];
        AppDriver.waitFor("card of " + nickname, () -> {
            found[0] = find(root, nickname);
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View view, String nickname) {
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
