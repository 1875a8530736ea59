/*
 * Congratulation layout that shows the joined user's avatar and nickname with a button to start
 * the tutorial. Callers fill it through show and attach the button action through
 * setStartTutorialButtonClickListener.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppUtils;

public class CongratulationJoiningView extends RelativeLayout {

    private ImageView mAvatarView;
    private TextView mNickname;
    private Button mStartTutorialButton;

    /**
     * Only the XML constructor exists, so this view is created by inflating a layout that declares
     * it.
     */
    public CongratulationJoiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.v_join_congrats_screen, this);

        mAvatarView = (ImageView) findViewById(R.id.avatar);
        mNickname = (TextView) findViewById(R.id.master_nickname);
        mStartTutorialButton = (Button) findViewById(R.id.action_button);

        // Making the view clickable lets it consume taps so they do not reach views underneath.
        setClickable(true);
    }

    /**
     * A null argument leaves that view unchanged; the avatar is loaded through an
     * AvatarManagerImpl obtained with the app's default avatar.
     */
    public void show(String nickname, String avatar) {
        if (avatar != null) {
            AvatarManager avatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(getContext()));
            avatarManager.loadAvatar(mAvatarView, getContext(), avatar, null);
        }

        if (nickname != null) {
            mNickname.setText(nickname);
        }
    }

    public void setStartTutorialButtonClickListener(OnClickListener onClickListener) {
        mStartTutorialButton.setOnClickListener(onClickListener);
    }
}
