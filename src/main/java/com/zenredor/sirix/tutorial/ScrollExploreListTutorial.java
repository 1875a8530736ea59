/*
 * Spotlights the trader profile card and prompts the user to scroll through the profiles. Header
 * and text come straight from string resources, and the next button keeps the layout's own label.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class ScrollExploreListTutorial extends BaseTutorial {

    public ScrollExploreListTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.social_card, 0);

        tutorialView.mHeader.setText(R.string.take_a_quick_look_at_the_traders_profile_cards);
        tutorialView.mText.setText(R.string.to_find_interesting_traders_scroll_through_the_profiles);

        setRunningTutorial();
    }
}
