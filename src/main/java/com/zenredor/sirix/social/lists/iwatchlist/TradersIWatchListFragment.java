/*
 * Fragment that lists the traders the user watches and sends row actions to the hosting
 * AccountActivity. onAttach builds the adapter and routes its copy, unwatch and item-click
 * callbacks to the activity. Each onResume refills the adapter from the SocialModel singleton
 * through updateMastersRequestData and switches between the list and the empty view. Expanding the
 * panel calls requestNewData, and requestNewData is called again once an unwatch request finishes;
 * panel state itself is not tracked here.
 */
package com.zenredor.sirix.social.lists.iwatchlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenredor.sirix.AccountActivity;
import com.zenredor.sirix.positions.brief.MyAccountListener;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingFragment;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.ArrayList;

public class TradersIWatchListFragment extends BaseTradersCopyingAndWatchingFragment implements MyAccountListener
{
    private TradersIWatchListAdapter mAdapter;

    @Override
    public void onResume()
    {
        super.onResume();

        // Refills the list on every resume, so traders watched or unwatched elsewhere show up when
        // the fragment returns.
        updateMastersRequestData();
    }

    @Override
    public RecyclerView.Adapter getAdapter()
    {
        // Returns null until onAttach has created the adapter.
        return mAdapter;
    }

    @Override
    public void updateMastersRequestData()
    {
        // Only masters whose copy type is FOLLOW belong in this list.
        ArrayList<SocialTraderMasterDataObject> friends = SocialModel.getInstance().getSocialTraderMastersList(SocialTraderMasterDataObject.CopyTypeEnum.FOLLOW);

        mAdapter.setFriendsData(friends);
        mAdapter.notifyDataSetChanged();

        // With no followed masters the RecyclerView is GONE and the empty view is VISIBLE; with
        // one or more it is the other way round.
        mRecyclerView.setVisibility((friends.size() == 0) ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility((friends.size() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * This list logs no analytics and keeps no expansion flag, so the call has no effect.
     */
    @Override
    public void setSlidePanelExpanded(boolean isSlidePanelExpanded)
    {
    }

    @Override
    public void onPanelExpanded()
    {
        // Expanding the panel only fetches fresh data; no analytics event is logged for this list.
        requestNewData();
    }

    @Override
    public void onPanelCollapsed()
    {
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Android calls onAttach before onResume, so the adapter is ready for the first
        // updateMastersRequestData call.
        mAdapter = new TradersIWatchListAdapter(activity);
        mAdapter.setOnTradersIWatchListener(new TradersIWatchListAdapter.OnTradersIWatchListener()
        {
            @Override
            public void onCopy(String masterNickName)
            {
                // The callbacks act only while the fragment is attached to an AccountActivity;
                // otherwise the click is ignored.
                Activity parentActivity = getActivity();

                if (parentActivity != null && parentActivity instanceof AccountActivity)
                {
                    AccountActivity accountActivity = (AccountActivity) parentActivity;

                    // No completion callback is passed for copy, so this fragment does not call
                    // requestNewData after a copy.
                    accountActivity.onTradersIWatchCopyClicked(masterNickName);
                }
            }

            @Override
            public void onUnwatch(String masterNickName, String nickName)
            {
                Activity parentActivity = getActivity();

                if (parentActivity != null && parentActivity instanceof AccountActivity)
                {
                    AccountActivity accountActivity = (AccountActivity) parentActivity;

                    // Both completion callbacks call requestNewData, so the unwatched trader's
                    // removal shows up whichever request reports back.
                    accountActivity.onUnwatch(masterNickName, new OnUnCopyingAndUnWatchingListener()
                    {
                        @Override
                        public void onUnCopyRequestFinished()
                        {
                            requestNewData();
                        }

                        @Override
                        public void onUnWatchRequestFinished()
                        {
                            requestNewData();
                        }
                    });
                }
            }

            @Override
            public void onItemClicked(String masterNickName)
            {
                // A row click opens the trader's card through the activity, using the same
                // attachment check as the other callbacks.
                Activity parentActivity = getActivity();

                if (parentActivity != null && parentActivity instanceof AccountActivity)
                {
                    AccountActivity accountActivity = (AccountActivity) parentActivity;

                    accountActivity.onTradersIWatchCardClicked(masterNickName);
                }
            }
        });
    }
}
