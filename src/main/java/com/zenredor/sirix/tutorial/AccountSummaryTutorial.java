/*
 * Spotlights the account balance area and the floating trade button, explains them with text that
 * has a small plus icon inside it, and points an arrow at the button. setUpTutorial fills the
 * shared tutorial card and then registers itself as the running tutorial.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class AccountSummaryTutorial extends BaseTutorial {

    public AccountSummaryTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.balance_container);
        tutorialOverlay.addTargetView(R.id.floating_button_container, R.id.floating_button);

        tutorialView.mHeader.setText(getActivity().getString(R.string.account_summary));

        // Activity.getDrawable(int) exists only from Lollipop on, so older versions load the icon
        // through Resources.
        Drawable smallIcon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             smallIcon =getActivity().getDrawable(R.drawable.small_plus_icon);
        } else {
             smallIcon =getActivity().getResources().getDrawable(R.drawable.small_plus_icon);
        }

        // The icon is drawn inline, between the two strings.
        tutorialView.mText.setTextWithIcon(
                getActivity().getString(R.string.monitor_your_pl_balance_and_equity_click_to_view_account_details_use_the),
                smallIcon,
                getActivity().getString(R.string.button_to_trade)
        );

        tutorialView.mNext.setText(getActivity().getString(R.string.got_it));

        // The arrow aims at the button's container, and its margin is read in pixels from a
        // dimension resource.
        tutorialOverlay.setPointerTarget(R.id.floating_button_container);
        int pointerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.tutorial_account_balance_pointer_margin);
        tutorialOverlay.setPointerDrawable(R.drawable.screen3_arrow, 0.8238994f, pointerMargin, false, true);

        setRunningTutorial();
    }
}
