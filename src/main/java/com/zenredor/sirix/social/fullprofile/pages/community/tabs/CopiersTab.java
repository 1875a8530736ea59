/*
 * Community tab of type COPIERS whose loadData requests FriendsRequest.COPIER for the profile
 * nickname. Its title comes from the COPIERS string resource and its analytics labels from the
 * copiers GA and MP strings.
 */
package com.zenredor.sirix.social.fullprofile.pages.community.tabs;

import android.content.Context;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.social.fullprofile.pages.community.CommunityTabType;

public class CopiersTab extends BaseCommunityTab {

    public CopiersTab(Context context, ViewGroup viewGroup, String nickname, boolean isLTR) {
        super(context, viewGroup, nickname, isLTR);
    }

    @Override
    public void loadData() {
        // BaseCommunityTab ignores this after a successful load, so repeated selections keep the
        // first result.
        loadMasters(FriendsRequest.COPIER);
    }

    @Override
    public CommunityTabType getType() {
        return CommunityTabType.COPIERS;
    }

    @Override
    public String getName() {
        return mContext.getString(CommunityTabType.COPIERS.value);
    }

    @Override
    protected String getGaTabName() {
        return mContext.getString(R.string.ga_copiers);
    }

    @Override
    protected String getMpTabName() {
        return mContext.getString(R.string.mp_community_copiers);
    }
}
