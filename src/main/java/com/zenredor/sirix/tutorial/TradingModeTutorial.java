/*
 * Fills the tutorial overlay for the copy-trading screen: the social card and copy button become
 * highlighted targets, an arrow points at the copy button, and the header and body text are set,
 * with extra top padding on the header.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.util.TypedValue;

import com.zenredor.sirix.R;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class TradingModeTutorial extends BaseTutorial {

	public TradingModeTutorial(Activity activity) {
		super(activity);
	}

	@Override
	protected void setUpTutorial(TutorialOverlay overlay, ViewHolder holder) {
		overlay.addTargetView(R.id.social_card, 0);
		overlay.addTargetView(R.id.copy_button);

		overlay.setPointerTarget(R.id.copy_button);
		// Converts 5 dp to pixels for the current screen; at density 2.0 that is 10 px, and the
		// int cast drops any fraction.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5f, getActivity().getResources().getDisplayMetrics());
		overlay.setPointerDrawable(R.drawable.screen4_arrow, 0.76296296296f, padding, true, false);

		holder.mHeader.setPadding(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25f, getActivity().getResources().getDisplayMetrics()), 0, 0);

		holder.mHeader.setText(getActivity().getString(R.string.copy_or_watch_top_traders));
		holder.mText.setText(R.string.when_your_copied_trader_takes_actions_they_will_be_automatically_copied_to_your_account_press_the_copy_button);

		// Header and body text shrink to 10 sp when the social user details report not enabled.
		if (!SocialModel.getInstance().getSocialUserDetailsDataObject().isEnabled()) {
			holder.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
			holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		}

		setRunningTutorial();
	}

}
