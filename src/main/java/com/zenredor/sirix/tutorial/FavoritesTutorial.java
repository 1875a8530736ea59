/*
 * Spotlights the favorites label and item, points an arrow at the star icon, and explains how to
 * add or remove carousel instruments. Its header gets extra top padding.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.util.TypedValue;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class FavoritesTutorial extends BaseTutorial {

    public FavoritesTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.favorites_label_container, 0);
        tutorialOverlay.addTargetView(R.id.favorites_item);
        // The arrow targets the icon, which is a different view from the spotlighted ones.
        tutorialOverlay.setPointerTarget(R.id.favorites_icon);
        int pointerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.tutorial_favorites_pointer_margin);
        tutorialOverlay.setPointerDrawable(R.drawable.screen4_arrow, 0.76296294f, pointerMargin, true, false);

        // 25 dp converted to pixels for the device density and truncated by the cast; at density
        // 2.0 this gives 50 px.
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 25, getActivity().getResources().getDisplayMetrics());
        tutorialView.mHeader.setPadding(0, paddingTop, 0, 0);
        tutorialView.mHeader.setText(getActivity().getString(R.string.manage_your_favorites));
        tutorialView.mText.setText(getActivity().getString(R.string.click_the_star_to_add_or_remove_carousel_instruments));
        tutorialView.mNext.setText(getActivity().getString(R.string.got_it));

        setRunningTutorial();
    }
}
