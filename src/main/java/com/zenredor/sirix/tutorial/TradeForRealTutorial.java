/*
 * Spotlights the toolbar and its trade-real button, hides the header, and points an arrow at the
 * button with text about trading with real money.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class TradeForRealTutorial extends BaseTutorial {

    public TradeForRealTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.toolbar);
        tutorialOverlay.addTargetView(R.id.trade_real);

        tutorialOverlay.setPointerTarget(R.id.trade_real);
        // The arrow setup matches the deposit tutorial, including the favorites margin resource.
        int pointerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.tutorial_favorites_pointer_margin);
        tutorialOverlay.setPointerDrawable(R.drawable.screen4_arrow, 0.76296294f, pointerMargin, true, true);

        tutorialView.mHeader.setVisibility(View.GONE);
        tutorialView.mText.setText(getActivity().getString(R.string.press_here_to_start_trading_with_real_money));
        // END aligns to the right in left-to-right text and to the left in right-to-left text.
        tutorialView.mText.setGravity(Gravity.END);

        setRunningTutorial();
    }
}
