/*
 * Base FrameLayout for join screens that inflates a layout supplied by a subclass, finds the
 * shared widgets and hands avatar choice to an avatar carousel controller. Every constructor ends
 * in init, which reads three colours from styled attributes and builds a JoinViewController from
 * them. setScreenType then asks that controller for title, subtitle and body text, colours and
 * body text size for one JoinScreenType. Subclasses must supply getLayoutId and the nickname
 * methods of CommonJoinScreen, which are not implemented here.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.avatarcarousel.AvatarCarouselController;
import com.zenredor.sirix.social.avatarcarousel.AvatarCarouselControllerImpl;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.widgets.carousel.CarouselView;

public abstract class CommonJoinScreenView extends FrameLayout implements CommonJoinScreen {

    /**
     * Created in init from the three colours; setScreenType and setCopiedOrWatchedNickname go
     * through it.
     */
    protected JoinViewController mJoinViewController;
    /**
     * These colours stay 0 when no attributes are given, as with the one-argument constructor,
     * because the white defaults only apply inside the attrs branch of init.
     */
    protected int mTitleColor;
    protected int mSubtitleColor;
    protected int mErrorColor;
    protected TextView mBody;
    private FrameLayout mLoading;
    private AvatarCarouselController mAvatarCarouselController;
    private TextView mSubTitle;
    private TextView mTermOfUse;
    private TextView mTitle;
    private Button mButton;

    protected CommonJoinScreenView(Context context) {
        // Chains down to the three-argument constructor so init runs once per instance.
        this(context, null);
    }

    protected CommonJoinScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected CommonJoinScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // getLayoutId is an overridable call made during construction, so implementations must not
        // depend on subclass fields, which are not yet assigned at this point.
        View.inflate(context, getLayoutId(), this);

        mLoading = (FrameLayout) findViewById(R.id.loading);
        mButton = (Button) findViewById(R.id.action_button);
        mTitle = (TextView) findViewById(R.id.join_screen_title);
        mSubTitle = (TextView) findViewById(R.id.join_screen_subtitle);
        mBody = (TextView) findViewById(R.id.join_screen_body);
        mTermOfUse = (TextView) findViewById(R.id.term_of_use);

        // Disables the action button for a regulated user who has not finished the suitability
        // test; this is checked only once, here.
        if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() &&
                !SocialModel.getInstance().getSocialUserDetailsDataObject().isFinishedSuitabilityTest() &&
                mButton != null) {
            mButton.setEnabled(false);
        }

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                // Indices 0, 1 and 2 follow the attribute order of the JoinScreenView styleable,
                // and any missing attribute falls back to white; the finally block recycles the
                // array even if reading fails.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.JoinScreenView);
                mTitleColor = typedArray.getColor(0, Color.WHITE);
                mSubtitleColor = typedArray.getColor(1, Color.WHITE);
                mErrorColor = typedArray.getColor(2, Color.WHITE);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        // Built only after the colours are resolved so the controller receives the final values.
        mJoinViewController = new JoinViewController.Builder(context, mTitleColor, mSubtitleColor, mErrorColor).build();
        CarouselView avatarCarousel = (CarouselView) findViewById(R.id.avatar_carousel);
        mAvatarCarouselController = new AvatarCarouselControllerImpl();
        mAvatarCarouselController.initAvatarCarousel(avatarCarousel, null);
    }

    @Override
    public void setAvatarFileName(String avatarFileName) {
        mAvatarCarouselController.selectAvatarByName(avatarFileName);
    }

    @Override
    public void showLoader() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoader() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setScreenType(JoinScreenType screenType) {
        // Each helper skips views missing from the layout; the body also gets a text size taken
        // from a dimension resource id.
        setText(mTitle, mJoinViewController.getTitle(screenType));
        setTextColor(mTitle, mJoinViewController.getTitleColor(screenType));
        setText(mSubTitle, mJoinViewController.getSubTitle(screenType));
        setTextColor(mSubTitle, mJoinViewController.getSubtitleColor(screenType));
        setText(mBody, mJoinViewController.getBody(screenType));
        setTextColor(mBody, mJoinViewController.getBodyColor(screenType));
        setTextSize(mBody, mJoinViewController.getBodyTextSize(screenType));
    }

    private void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    private void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    private void setTextSize(TextView view, int id) {
        if (view != null) {
            // getDimension returns pixels, so the value is converted to sp because
            // TextView.setTextSize(float) takes sp.
            view.setTextSize(AppUtils.pixelsToSp(getContext().getResources().getDimension(id)));
        }
    }

    @Override
    public void setOnJoinButtonClickListener(View.OnClickListener onClickListener) {
        if (mButton != null) {
            mButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setCopiedOrWatchedNickname(String copiedOrWatchedNickname) {
        if (mJoinViewController != null) {
            mJoinViewController.setCopiedNickname(copiedOrWatchedNickname);
        }
    }

    @Override
    public void setSpannableTermOfUse(SpannableStringBuilder spannableTermOfUse) {
        // Unlike the other setters there is no null check here, so the layout must contain
        // term_of_use; LinkMovementMethod lets clickable spans in the text respond to taps.
        mTermOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        mTermOfUse.setText(spannableTermOfUse);
    }

    @Override
    public String getAvatarName() {
        // The carousel controller owns the selection made through setAvatarFileName and also
        // answers isDefaultAvatarChanged.
        return mAvatarCarouselController.getSelectedAvatar();
    }

    @Override
    public boolean isDefaultAvatarChanged() {
        return mAvatarCarouselController.isInitialAvatarChanged();
    }

    /**
     * Layout resource that init inflates into this view during construction.
     */
    protected abstract int getLayoutId();
}
