/*
 * Binds the card header to views that are looked up once from the root view. It sets the nickname,
 * copier count and badge texts, and switches the visibility of the badge, its first line and the
 * pencil icon. Each method checks its view for null first, so a layout that lacks a view skips
 * that call without error.
 */
package com.zenredor.sirix.social.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.shamanland.fonticon.FontIconView;

public class HeaderSocialCardImpl implements HeaderSocialCard {

    private final TextView mNickname;
    private final TextView mCopiersCount;
    private final ImageView mAvatar;
    private final TextView mBadgeTextLine1;
    private final TextView mBadgeTextLine2;
    private final LinearLayout mBadge;
    private final FontIconView mBadgeIcon;
    private final View mPencilIcon;

    /**
     * Any lookup may return null; the null checks in every method allow for this.
     */
    public HeaderSocialCardImpl(View rootView){
        mNickname = (TextView) rootView.findViewById(R.id.username);
        mCopiersCount = (TextView) rootView.findViewById(R.id.copiers);
        mAvatar = (ImageView) rootView.findViewById(R.id.avatar);
        mBadgeTextLine1 = (TextView) rootView.findViewById(R.id.badge_line_1);
        mBadgeTextLine2 = (TextView) rootView.findViewById(R.id.badge_line_2);
        mBadge = (LinearLayout) rootView.findViewById(R.id.badge);
        mBadgeIcon = (FontIconView) rootView.findViewById(R.id.badge_icon);
        mPencilIcon = rootView.findViewById(R.id.pencil_icon);
    }

    @Override
    public void setNickName(String nickName) {
        if (mNickname != null) {
            mNickname.setText(nickName);
        }
    }

    @Override
    public String getNickName() {
        // Returns the text currently displayed, not a stored copy, or null when the layout has no
        // nickname view.
        return mNickname != null ? mNickname.getText().toString() : null;
    }

    @Override
    public void setCopiersCount(String copiersCount) {
        if (mCopiersCount != null) {
            mCopiersCount.setText(copiersCount);
        }
    }

    @Override
    public void showFirstBadgeLine() {
        if (mBadgeTextLine1 != null) {
            mBadgeTextLine1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFirstBadgeLine() {
        if (mBadgeTextLine1 != null) {
            // GONE collapses the first line, so the second line can move up in its place.
            mBadgeTextLine1.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSecondBadgeLineText(String text) {
        if (mBadgeTextLine2 != null) {
            mBadgeTextLine2.setText(text);
        }
    }

    @Override
    public void setBadgeIcon(String value) {
        if (mBadgeIcon != null) {
            // The value is used as the text of a FontIconView, which draws it as an icon-font
            // glyph.
            mBadgeIcon.setText(value);
        }
    }

    @Override
    public ImageView getAvatarView() {
        return mAvatar;
    }

    @Override
    public void showBadge() {
        if (mBadge != null) {
            mBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBadge() {
        if (mBadge != null) {
            mBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidePencilIcon() {
        if (mPencilIcon != null) {
            mPencilIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPencilIcon() {
        if (mPencilIcon != null) {
            mPencilIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAvatarClickListener(View.OnClickListener listener) {
        // The same listener is attached to both the avatar and the pencil icon, so tapping either
        // one triggers the same action.
        if (mAvatar != null) {
            mAvatar.setOnClickListener(listener);
        }

        if (mPencilIcon != null) {
            mPencilIcon.setOnClickListener(listener);
        }
    }

    @Override
    public void setAvatarTag(int key, Object tag) {
        if (mAvatar != null) {
            // Only the avatar gets the tag; the pencil icon shares the listener but carries no
            // tag.
            mAvatar.setTag(key, tag);
        }
    }

}
