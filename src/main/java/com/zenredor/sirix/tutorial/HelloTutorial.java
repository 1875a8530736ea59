/*
 * Greets the user with a welcome card over the home logo. The text names the account type, live or
 * demo, and the account id, which is shown bold in the brand color. A second line and a start
 * button follow. It uses its own layout and hides the logo once the tutorial finishes.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

public class HelloTutorial extends BaseTutorial {
    private final boolean mIsReal;
    private final String mAccountId;

    /**
     * The same activity, held strongly and used for resources and strings.
     */
    private Context mContext;

    public HelloTutorial(Activity activity, boolean isReal, String accountId) {
        super(activity);
        mIsReal = isReal;
        mAccountId = accountId;
        mContext = activity;
    }

    @Override
    protected void setUpTutorial(TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.home_logo);

        tutorialView.mHeader.setText(R.string.welcome_aboard);

        // Picks the live or demo string, then formats it together with the id into the sentence.
        String accountType = mIsReal ? mContext.getResources().getString(R.string.live) : mContext.getResources().getString(R.string.demo);
        String fullString = mContext.getString(R.string.you_now_have_account_your_account_number_is, accountType, mAccountId);

        tutorialView.mText.setText(emphasizeAccountId(fullString, mAccountId));

        // The second text line is used here and made visible.
        tutorialView.mTextNewLine.setVisibility(View.VISIBLE);
        tutorialView.mTextNewLine.setText(R.string.lets_take_a_quick_look_at_some_of_the_main_features_to_get_you_start_trading);
        tutorialView.mNext.setText(R.string.lets_start);

        setRunningTutorial();
    }

    @Override
    public void finishTutorial() {
        // The logo is hidden once the tutorial ends, until the tutorials are reset; this assumes
        // the activity still exists.
        View logo = getActivity().findViewById(R.id.home_logo);
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }

        super.finishTutorial();
    }

    /**
     * A different layout; buildTutorialView still looks up the same ids in it, so it must contain
     * them.
     */
    @Override
    protected int getTutorialLayoutId() {
        return R.layout.v_tutorial_hello;
    }

    /**
     * Returns the text unchanged when the id is absent; otherwise both spans cover the id's first
     * occurrence. For "No. 42 ready" with id "42", start is 4 and end is 6.
     */
    private CharSequence emphasizeAccountId(String fullString, String accountId) {
        CharSequence toSet = fullString;
        if (fullString.contains(accountId)) {
            SpannableStringBuilder built = new SpannableStringBuilder(fullString);
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.brand_color_dark));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = fullString.indexOf(mAccountId);
            int endIndex = startIndex + accountId.length();
            built.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            built.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            toSet = built;
        }
        return toSet;
    }
}
