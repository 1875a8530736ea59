/*
 * Fragment that lists the traders the user copies with fixed lots and hands row actions to the
 * hosting AccountActivity. onAttach creates the adapter and routes its uncopy and item-click
 * callbacks to the activity. Each onResume refills the adapter from the SocialModel singleton
 * through updateMastersRequestData and switches between the list and an empty view. Expanding the
 * panel logs an analytics event and calls requestNewData, and requestNewData is called again once
 * an uncopy request finishes.
 */
package com.zenredor.sirix.social.lists.icopylist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenredor.sirix.AccountActivity;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.positions.brief.MyAccountListener;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingFragment;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.ArrayList;

public class TradersICopyListFragment extends BaseTradersCopyingAndWatchingFragment implements MyAccountListener
{
    private TradersICopyListAdapter mAdapter;
    private boolean mIsSlidePanelExpanded;

    @Override
    public void onResume()
    {
        super.onResume();

        // Refills the list on every resume, so changes made while the fragment was in the
        // background appear when it returns.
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
        // Only masters whose copy type is CopyByFixLots belong in this list.
        ArrayList<SocialTraderMasterDataObject> masters = SocialModel.getInstance().getSocialTraderMastersList(SocialTraderMasterDataObject.CopyTypeEnum.CopyByFixLots);

        mAdapter.setFriendsData(masters);
        mAdapter.notifyDataSetChanged();

        // With an empty list the RecyclerView is GONE and the empty view is VISIBLE; with, say, 3
        // masters it is the other way round.
        mRecyclerView.setVisibility((masters.size() == 0) ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility((masters.size() == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSlidePanelExpanded(boolean isSlidePanelExpanded)
    {
        mIsSlidePanelExpanded = isSlidePanelExpanded;

        // The analytics event is logged only when the panel becomes expanded, and nothing is
        // fetched here; a false value only clears the flag.
        if (mIsSlidePanelExpanded)
        {
            SirixAnalytics.getEventTracker().tradersICopy();
        }
    }

    @Override
    public void onPanelExpanded()
    {
        mIsSlidePanelExpanded = true;

        // Unlike setSlidePanelExpanded, expanding through this callback also fetches fresh data
        // after logging the event.
        SirixAnalytics.getEventTracker().tradersICopy();
        requestNewData();
    }

    @Override
    public void onPanelCollapsed()
    {
        mIsSlidePanelExpanded = false;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Android calls onAttach before onResume, so the adapter already exists when
        // updateMastersRequestData first uses it.
        mAdapter = new TradersICopyListAdapter(activity);
        mAdapter.setOnTradersICopyListener(new TradersICopyListAdapter.OnTradersICopyListener()
        {
            @Override
            public void onUnCopy(String masterNickName)
            {
                // The callbacks act only while the fragment is attached to an AccountActivity;
                // otherwise the click is ignored.
                Activity parentActivity = getActivity();

                if (parentActivity != null && parentActivity instanceof AccountActivity)
                {
                    AccountActivity accountActivity = (AccountActivity) parentActivity;

                    // Both completion callbacks call requestNewData, so the list reloads whichever
                    // request reports back.
                    accountActivity.onUncopy(masterNickName, new OnUnCopyingAndUnWatchingListener()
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
                Activity parentActivity = getActivity();

                if (parentActivity != null && parentActivity instanceof AccountActivity)
                {
                    AccountActivity accountActivity = (AccountActivity) parentActivity;

                    accountActivity.onTradersICopyCardClicked(masterNickName);
                }
            }
        });
    }
}
