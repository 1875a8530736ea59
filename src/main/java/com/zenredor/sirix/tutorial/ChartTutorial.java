/*
 * Spotlights the chart and periodicity areas with a phone icon and asks the user to rotate for a
 * full-screen chart. Unlike the default, it requires no orientation.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class ChartTutorial extends BaseTutorial {

    public ChartTutorial(Activity activity) {
        super(activity);

        // UNSPECIFIED is -1, so isOrientationSpecified returns false for this tutorial.
        setRequiredOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void setUpTutorial(
            TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.charts_container);
        tutorialOverlay.addTargetView(R.id.periodicity_fragment);

        tutorialView.mIcon.setImageResource(R.drawable.phone_icon);
        tutorialView.mIcon.setVisibility(View.VISIBLE);
        tutorialView.mHeader.setText(getActivity().getString(R.string.full_screen_chart_display));
        tutorialView.mText.setText(getActivity().getString(R.string.rotate_to_display_a_full_screen_chart));
        tutorialView.mNext.setText(getActivity().getString(R.string.next));

        setRunningTutorial();
    }

    /**
     * Marks the same key completeTutorial would use, the canonical class name, and needs no
     * instance.
     */
    public static void setTutorialComplete() {
        TutorialPreferences.setTutorialStatus(ChartTutorial.class.getCanonicalName(), TutorialPreferences.TutorialStatus.COMPLETED);
    }
}
