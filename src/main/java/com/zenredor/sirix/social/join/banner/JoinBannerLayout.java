/*
 * Custom RelativeLayout that inflates the join-social banner layout into itself and lets callers
 * attach a click listener to its join button. All three constructors run init, which disables that
 * button when the social user details describe a regulated user who has not finished the
 * suitability test.
 */
package com.zenredor.sirix.social.join.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.v2.Models.SocialModel;

public class JoinBannerLayout extends RelativeLayout{
    private Button mJoinSocialButton;

    public JoinBannerLayout(Context context) {
        super(context);
        init();
    }

    public JoinBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JoinBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View.inflate(getContext(), R.layout.v_join_social_banner, this);
        mJoinSocialButton = (Button) findViewById(R.id.join_social);
        // The flags are read once at construction; nothing in this class enables the button again,
        // so later changes to them do not reach it.
        if(SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() &&
                !SocialModel.getInstance().getSocialUserDetailsDataObject().isFinishedSuitabilityTest() &&
                mJoinSocialButton!=null){
            mJoinSocialButton.setEnabled(false);
        }
    }

    /**
     * Does nothing when the inflated layout has no join_social button.
     */
    public void setJoinSocialButtonClickListener(View.OnClickListener onClickListener){
        if (mJoinSocialButton!=null) {
            mJoinSocialButton.setOnClickListener(onClickListener);
        }
    }
}
