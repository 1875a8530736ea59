/*
 * Community tab of type WATCHERS whose loadData requests FriendsRequest.FOLLOWER for the profile
 * nickname. Its title comes from the WATCHERS string resource and its analytics labels from the
 * watchers GA and MP strings.
 */
package com.zenredor.sirix.social.fullprofile.pages.community.tabs;

import android.content.Context;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.social.fullprofile.pages.community.CommunityTabType;

public class WatchersTab extends BaseCommunityTab {

    public WatchersTab(Context context, ViewGroup viewGroup, String nickname, boolean isLTR) {
        super(context, viewGroup, nickname, isLTR);
    }

    @Override
    public void loadData() {
        // BaseCommunityTab ignores this after a successful load, so repeated selections keep the
        // first result.
        loadMasters(FriendsRequest.FOLLOWER);
    }

    @Override
    public CommunityTabType getType() {
        return CommunityTabType.WATCHERS;
    }

    @Override
    public String getName() {
        return mContext.getString(CommunityTabType.WATCHERS.value);
    }

    @Override
    protected String getGaTabName() {
        return mContext.getString(R.string.ga_watchers);
    }

    @Override
    protected String getMpTabName() {
        return mContext.getString(R.string.mp_community_watchers);
    }
}
