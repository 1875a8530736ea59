/*
 * Spotlights the toolbar and its deposit button, hides the header, and shows right-aligned text
 * with an arrow pointing at the button. No next text is set, so the layout's own label stays.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class PressDepositTutorial extends BaseTutorial {

    public PressDepositTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.toolbar);
        tutorialOverlay.addTargetView(R.id.deposit);

        tutorialOverlay.setPointerTarget(R.id.deposit);
        // Reuses the favorites margin resource and the same arrow drawable.
        int pointerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.tutorial_favorites_pointer_margin);
        tutorialOverlay.setPointerDrawable(R.drawable.screen4_arrow, 0.76296294f, pointerMargin, true, true);

        tutorialView.mHeader.setVisibility(View.GONE);
        tutorialView.mText.setText(getActivity().getString(R.string.press_here_to_deposit));
        // RIGHT stays on the right in both text directions, unlike END.
        tutorialView.mText.setGravity(Gravity.RIGHT);

        setRunningTutorial();
    }
}
