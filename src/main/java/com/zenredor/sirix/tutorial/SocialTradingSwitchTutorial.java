/*
 * Spotlights the toolbar and its mode switch, hides the header, and points an arrow at the switch
 * to suggest social trading. Texts come from string resources.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class SocialTradingSwitchTutorial extends BaseTutorial {

    public SocialTradingSwitchTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.toolbar);
        tutorialOverlay.addTargetView(R.id.switch_mode);

        tutorialOverlay.setPointerTarget(R.id.switch_mode);
        // Uses the same margin resource, drawable and flags as the deposit and trade-for-real
        // tutorials.
        int pointerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.tutorial_favorites_pointer_margin);
        tutorialOverlay.setPointerDrawable(R.drawable.screen4_arrow, 0.76296294f, pointerMargin, true, true);

        tutorialView.mHeader.setVisibility(View.GONE);
        tutorialView.mText.setText(getActivity().getString(R.string.switch_to_social_trading_to_discover_and_copy_the_best_traders));

        // Registers with the activity only after the card is filled in, as the other tutorials do.
        setRunningTutorial();
    }
}
