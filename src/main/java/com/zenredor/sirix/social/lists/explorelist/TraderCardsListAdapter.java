/*
 * Feeds explore-list trader cards to a RecyclerView by delegating data, view types, holder
 * creation and binding to an ExploreListCardDataManager. The manager gets this adapter as its
 * SocialCardChangeListener and reports item changes, removals and full refreshes back through it,
 * which become RecyclerView notifications. Each holder is built from the mini card layout, with a
 * layout chosen by view type inflated into its scroll area. For regulated users, binding an INFO
 * card also asks SocialRegulatedManager for that trader's copy data.
 */
package com.zenredor.sirix.social.lists.explorelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.cardview.SocialCardChangeListener;
import com.zenredor.sirix.social.cardview.SocialCardListener;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialViewHolder;
import com.zenredor.sirix.social.cardview.profiledatamanagers.BaseSocialProfileDataManager;
import com.zenredor.sirix.social.cardview.profiledatamanagers.ExploreListCardDataManager;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialRegulatedManager;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.ArrayList;

public class TraderCardsListAdapter extends RecyclerView.Adapter<SocialViewHolder> implements SocialCardChangeListener {

    private ExploreListCardDataManager mExploreListCardDataManager;

    public TraderCardsListAdapter(Context context, boolean isCopyAllowed) {
        mExploreListCardDataManager = new ExploreListCardDataManager(context, this, isCopyAllowed);
    }

    public void setData(ArrayList<SocialTradersDataObject.Data> list) {
        // Replacing the data always triggers a full redraw.
        mExploreListCardDataManager.setData(list, null, null);
        notifyDataSetChanged();
    }
    public ArrayList<BaseSocialProfileDataManager.TradersData> getTradersList() {
        return mExploreListCardDataManager.getTradersList();
    }

    @Override
    public int getItemViewType(int position) {
        return mExploreListCardDataManager.getItemViewType(position);
    }

    @Override
    public SocialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.v_social_mini_card, parent, false);
        // View type 0 adds the daily P/L chart and 1 adds the copy type toggle into the card's
        // scroll area; inflating with attachToRoot true adds it straight to that container.
        int layoutId = 0;
        switch (viewType) {
            case 0:
                layoutId = R.layout.v_experience_daily_pl_chart;
                break;
            case 1:
                layoutId = R.layout.v_copy_type_toggle;
                break;
        }
        inflater.inflate(layoutId, (ViewGroup) view.findViewById(R.id.social_card_scroll_area), true);
        // The view type is used as a ViewType ordinal, so the manager's getItemViewType must
        // return ordinals of that enum.
        ViewType type = ViewType.values()[viewType];

        return mExploreListCardDataManager.onCreateView(view, type);
    }

    @Override
    public void onBindViewHolder(SocialViewHolder socialViewHolder, int position) {

        if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated()) {
            // The bounds check keeps get from running past the trader list. The request is made
            // only for INFO cards of traders with a non-empty nickname.
            if (position < mExploreListCardDataManager.getItemCount()) {
                BaseSocialProfileDataManager.TradersData tradersData = mExploreListCardDataManager.getTradersList().get(position);
                if (tradersData != null && !TextUtils.isEmpty(tradersData.trader.nickname)) {
                    if (socialViewHolder.getViewType() == ViewType.INFO) {
                        SocialRegulatedManager.getInstance().getDataForCopy(tradersData.trader.nickname);
                    }
                }
            }
        }
        // Binding runs in every case, after the optional copy-data request.
        mExploreListCardDataManager.onBindData(socialViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return mExploreListCardDataManager.getItemCount();
    }

    @Override
    public void notifyCardChanged(int position) {
        notifyItemChanged(position);
    }

    /**
     * Changes reported by view type are ignored by this adapter.
     */
    @Override
    public void notifyCardChanged(ViewType viewType) {

    }

    @Override
    public void notifyCardRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void setSocialCardListener(SocialCardListener socialCardListener) {
        mExploreListCardDataManager.setSocialCardListener(socialCardListener);
    }

    public void removeItem(String masterNickname) {
        // A negative position means nothing was removed and no notification is sent. An
        // item-removed notification lets the list's item animator animate the removal.
        int position = mExploreListCardDataManager.removeItem(masterNickname);
        if (position >= 0) {
            notifyCardRemoved(position);
        }

    }

    @Override
    public void refreshData() {
        notifyDataSetChanged();
    }

}
