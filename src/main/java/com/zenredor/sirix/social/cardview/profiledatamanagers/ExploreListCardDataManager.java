/*
 * Manages the trader list behind explore-list mini cards on top of the shared base manager. It
 * turns badges on, takes its tracking label from a string resource, reads a per-row view type from
 * the trader data, and removes rows by nickname. The action-button handler uncopies, opens the
 * copy flow, or copies a follower, depending on the row's copy type and view type.
 */
package com.zenredor.sirix.social.cardview.profiledatamanagers;

import android.content.Context;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.social.cardview.SocialCardChangeListener;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialViewHolder;

public class ExploreListCardDataManager extends BaseSocialProfileDataManager {

    public ExploreListCardDataManager(Context context, SocialCardChangeListener socialCardChangeListener, boolean isTradeBuddy) {
        super(context, socialCardChangeListener, isTradeBuddy);
    }

    @Override
    public SocialViewHolder onCreateView(View view, ViewType viewType) {
        return super.onCreateView(view, viewType);
    }

    @Override
    public void onBindData(SocialViewHolder socialViewHolder, int position) {
        super.onBindData(socialViewHolder, position);
    }

    @Override
    protected boolean isBadgeEnabled() {
        return true;
    }

    public int getItemViewType(int position) {
        return mTradersData.get(position).viewType.value;
    }

    @Override
    protected String getTrackingString() {
        return mContext.getString(R.string.mini_card);
    }

    /*
     * notice we work here with the master nick name which is the unique key
     */
    public int removeItem(String nickname) {
        // Linear scan for the first trader whose nickname equals the argument; a null argument
        // throws from equals.
        int count = mTradersData.size();
        int index = -1;

        for (int position = 0; position < count; position++) {
            if (nickname.equals(mTradersData.get(position).trader.nickname)) {
                index = position;
                break;
            }
        }

        if (index > -1) {
            mTradersData.remove(index);
        }
        // The removed row's former index, or -1 when no trader matched and the list is unchanged.
        return index;
    }

    public int getItemCount() {
        // A null list counts as zero rows.
        return mTradersData != null ? mTradersData.size() : 0;
    }

    @Override
    protected void handleAvatarClick(String masterNickName) {
        mSocialCardListener.onOpenFullProfile(masterNickName);
    }

    @Override
    protected void handleActionButtonIfTraderCopyAllowed(String nickName) {
        // -1 means the nickname is not in the list, and the click is ignored.
        int position = getPosition(nickName);

        if (position != -1) {
            TradersData tradersData = mTradersData.get(position);
            CopyType copyType = tradersData.copyType;
            if (isCopied(copyType)) {
                if(mSocialCardListener != null) {
                    mSocialCardListener.onUnCopy(nickName);
                }
            } else {
                // Uncopied INFO rows go to the copy-button flow with the stored nickname; other
                // view types copy directly.
                if (tradersData.viewType == ViewType.INFO) {
                    handleCopyButtonClick(tradersData.trader.nickname);
                } else {
                    copyFollower(nickName);
                }
            }
        }
    }
}
