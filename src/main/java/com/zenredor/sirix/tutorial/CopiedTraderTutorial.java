/*
 * Spotlights the balance area without a header, tells the user where to find the trader they just
 * copied, and points an arrow at the balance.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class CopiedTraderTutorial extends BaseTutorial {

    public CopiedTraderTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.balance_container, 0);

        tutorialView.mHeader.setVisibility(View.GONE);
        tutorialView.mText.setText(getActivity().getString(R.string.you_can_find_your_trader_you_just_copied_on_traders_i_copy_list_in_the_my_account));

        // Uses the same arrow drawable, ratio and margin resource as the account summary tutorial,
        // here aimed at the balance container.
        tutorialOverlay.setPointerTarget(R.id.balance_container);
        int pointerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.tutorial_account_balance_pointer_margin);
        tutorialOverlay.setPointerDrawable(R.drawable.screen3_arrow, 0.8238994f, pointerMargin, false, true);

        setRunningTutorial();
    }
}
