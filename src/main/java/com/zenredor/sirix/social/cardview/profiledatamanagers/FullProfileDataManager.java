/*
 * Backs the full-profile card for one trader, always reading and writing entry 0 of mTradersData.
 * onCreateView keeps the view holder that onBindData and the action handler use later, so it must
 * run first. onBindData also works out whether the profile is the user's own, which sets the
 * pencil icon and decides whether an avatar click opens EditProfileActivity. The update and set
 * methods change the stored copy type or view type and then ask the change listener to redraw as
 * INFO.
 */
package com.zenredor.sirix.social.cardview.profiledatamanagers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.social.cardview.SocialCardChangeListener;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialViewHolder;
import com.zenredor.sirix.social.editprofile.EditProfileActivity;
import com.zenredor.sirix.view.AmountControlWidget;

import java.math.BigDecimal;

public class FullProfileDataManager extends BaseSocialProfileDataManager {
    private boolean mIsMe;
    /**
     * Kept from onCreateView; onBindData updates this holder, not its argument.
     */
    private SocialViewHolder mSocialViewHolder;

    public FullProfileDataManager(Context context, boolean isTradeBuddy, SocialCardChangeListener socialCardChangeListener) {
        super(context, socialCardChangeListener, isTradeBuddy);
    }

    @Override
    public SocialViewHolder onCreateView(View view, ViewType viewType) {
        mSocialViewHolder = super.onCreateView(view, viewType);
        return mSocialViewHolder;
    }

    @Override
    public void onBindData(SocialViewHolder socialViewHolder, int position) {
        super.onBindData(socialViewHolder, position);
        // Recomputed on each bind; handleAvatarClick reads the latest value.
        mIsMe = isMe(mTradersData.get(0).trader.nickname);
        if (mIsMe) {
            mSocialViewHolder.showPencilIcon();
        } else {
            mSocialViewHolder.hidePencilIcon();
        }
    }

    @Override
    protected boolean isBadgeEnabled() {
        return false;
    }

    @Override
    protected String getTrackingString() {
        return mContext.getString(R.string.full_profile);
    }

    @Override
    protected void handleActionButtonIfTraderCopyAllowed(String nickName) {
        // Copied traders are uncopied; uncopied INFO cards enter the copy-button flow; other view
        // types copy at once, using the amount widget.
        if (isCopied(mTradersData.get(0).copyType)) {
            if(mSocialCardListener != null) {
                mSocialCardListener.onUnCopy(mTradersData.get(0).trader.nickname);
            }
        } else {
            if (mTradersData.get(0).viewType == ViewType.INFO) {
                handleCopyButtonClick(nickName);
            } else {
                BigDecimal minAmount = null;
                AmountControlWidget amountWidget = mSocialViewHolder.getBody().getAmountWidget();
                if ( amountWidget != null) {
                    // An amount is used only when the widget accepts it; with no widget or a
                    // rejected amount, minAmount stays null and no copy is sent.
                    if (amountWidget.verifyAndSetMinAmount()) {
                        minAmount = amountWidget.getAmount();
                    }
                }
                if(minAmount != null) {
                    // A null rank is sent as an empty string; rank 3 becomes "3".
                    String rank = (mTradersData.get(0).trader.rank == null) ? "" : String.valueOf(mTradersData.get(0).trader.rank);
                    copyFollower(mTradersData.get(0).trader.nickname, minAmount, CopyType.COPY_BY_MARGINAL_LOCATION, rank);
                }
            }
        }
    }

    public void updateViewAfterUnCopy() {
        // After an uncopy the trader stays FOLLOW, whereas updateViewAfterUnWatch sets
        // UN_FOLLOWED; both return to the INFO view.
        mTradersData.get(0).copyType = CopyType.FOLLOW;
        mTradersData.get(0).viewType = ViewType.INFO;
        if (mSocialCardChangeListener != null) {
            mSocialCardChangeListener.notifyCardChanged(ViewType.INFO);
        }
    }

    public void updateViewAfterUnWatch() {
        mTradersData.get(0).copyType = CopyType.UN_FOLLOWED;
        mTradersData.get(0).viewType = ViewType.INFO;
        if (mSocialCardChangeListener != null) {
            mSocialCardChangeListener.notifyCardChanged(ViewType.INFO);
        }
    }

    public void setCopyType(String traderName, CopyType copyType) {
        int position = getPosition(traderName);
        // Unknown trader names are ignored and nothing is notified.
        if (position != -1) {
            mTradersData.get(position).copyType = copyType;

            if (mSocialCardChangeListener != null) {
                mSocialCardChangeListener.notifyCardChanged(ViewType.INFO);
            }
        }
    }

    public void setWatched(String traderName) {
        int position = getPosition(traderName);
        if (position != -1) {
            mTradersData.get(position).copyType = CopyType.FOLLOW;
            if (mSocialCardChangeListener != null) {
                mSocialCardChangeListener.notifyCardChanged(ViewType.INFO);
            }
        }
    }

    @Override
    protected void handleAvatarClick(String masterNickName) {
        // Only the user's own profile opens the editor, passing the nickname and avatar as extras.
        if (mIsMe) {
            Intent intent = new Intent(mContext, EditProfileActivity .class);
            intent.putExtra(EditProfileActivity.TRADER_NAME_KEY, mTradersData.get(0).trader.nickname);
            intent.putExtra(EditProfileActivity.AVATAR_NAME_KEY, mTradersData.get(0).trader.avatar);
            mContext.startActivity(intent);
        }
    }
}
