/*
 * Shared base for the community tabs: each one inflates its own list view, fetches one list of
 * traders for the profile's nickname through SocialManager, and opens a trader's full profile on
 * tap. Subclasses pick the request type in loadData and supply the analytics tab names. The
 * mIsStartLoading flag links loadMasters to its callbacks, so a tab stops requesting from the
 * server once a request succeeds.
 */
package com.zenredor.sirix.social.fullprofile.pages.community.tabs;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.AccountActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.community.CommunityTabType;
import com.zenredor.sirix.social.fullprofile.pages.community.tabs.adapters.CommunityTabAdapter;
import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.ChartProgressBar;

import java.util.ArrayList;

import veldedor.core.Global;

public abstract class BaseCommunityTab implements Page<CommunityTabType>{

    /**
     * The 50 sent with every loadMastersTraders request that loadMasters makes.
     */
    protected static final int MAX_FRIENDS_IN_RESPONSE = 50;

    protected final Context mContext;
    protected final String mNickname;
    private final ViewGroup mViewGroup;

    private ChartProgressBar mProgressBar;
    private View mView;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTextView;

    /**
     * Set when a request starts and cleared only by the failure callback, so a success makes every
     * later loadData call do nothing.
     */
    private boolean mIsStartLoading = false;

    public BaseCommunityTab(Context context, ViewGroup viewGroup, String nickname, boolean isLTR) {
        mContext = context;
        mViewGroup = viewGroup;
        mNickname = nickname;
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The given group only supplies layout parameters; the view is not attached here, and the
        // manager adds it to its frame when the tab is selected.
        mView = inflater.inflate(R.layout.v_community_tab, mViewGroup, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.list);
        mRecyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        mEmptyTextView = (TextView) mView.findViewById(android.R.id.empty);
        // Every tab shows this same empty message, and it is made visible only when a load returns
        // an empty list.
        mEmptyTextView.setText(R.string.no_traders_i_watch);
        mProgressBar = (ChartProgressBar)mView.findViewById(R.id.progress_bar);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setGestureDetectorProvider(final GestureDetectorProvider gestureDetectorProvider) {
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Asks the parents not to intercept this gesture, so a swipe container above
                // cannot take the touch away from the list.
                mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);

                // The detector is fetched on each event, so one set after this listener is added
                // still receives touches; returning false leaves scrolling and clicks to the
                // RecyclerView.
                if (gestureDetectorProvider.getGestureDetector() != null)
                    gestureDetectorProvider.getGestureDetector().onTouchEvent(e);

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    protected void loadMasters(final FriendsRequest friendsRequestType) {
        if (!mIsStartLoading){
            mIsStartLoading = true;
            // The spinner stays up until one of the two callbacks hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            SocialManager socialManager = SocialManager.getInstance();
            socialManager.loadMastersTraders(mNickname, friendsRequestType.value, null, MAX_FRIENDS_IN_RESPONSE,
                    null, false, new SocialManager.OnLoadGetFriendsListener() {
                        @Override
                        public void onLoadFriendsSucceed(int friendRequestEnum, ArrayList<SocialTraderMasterDataObject> masters) {
                            // A fresh adapter is built on each success with the shared click
                            // listener, which later reads the adapter's data back to find the
                            // tapped trader.
                            CommunityTabAdapter adapter = new CommunityTabAdapter(mContext, mOnClickListener);
                            adapter.setData(masters);

                            mRecyclerView.setAdapter(adapter);
                            mProgressBar.setVisibility(View.GONE);
                            // A null list leaves the empty message hidden, and nothing here hides
                            // the message again once it is shown.
                            if(masters != null && masters.size() == 0){
                                mEmptyTextView.setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onLoadFriendsFailed(Throwable t) {
                            // Clearing the flag lets the next loadData for this tab send a new
                            // request.
                            mIsStartLoading = false;
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row's adapter position indexes the adapter's list; clicks at positions
            // past its end are ignored.
            int pos = mRecyclerView.getChildAdapterPosition(v);
            CommunityTabAdapter adapter = (CommunityTabAdapter) mRecyclerView.getAdapter();
            ArrayList<SocialTraderMasterDataObject> masters = adapter.getData();
            if (masters != null && pos < masters.size()) {
                String nickname = masters.get(pos).nickname;

                CopyType copyType = null;
                // A type of -1 means the model has no copy type for this trader, and copyType
                // stays null.
                int type = SocialModel.getInstance().getMasterCopyType(nickname);
                if (type != -1){
                    copyType = CopyType.getByTypeValue(type);
                }

                // Navigation happens only when the tab's context is an AccountActivity, but both
                // analytics events below are sent either way.
                if(mContext instanceof AccountActivity){
                    ((AccountActivity)mContext).onFullProfileCommunityTraderClicked(nickname, copyType);
                }

                // The full-profile event takes the community screen name, this tab's MP name, the
                // trader nickname and the social environment URL.
                SirixAnalytics.getEventTracker().openFullProfile(getGaScreenNameCommunity(), getMpTabName(),
                        nickname, AppSingletons.getEnvironmentService().getEnvironment().getUrl(
                                TradingEnvironment.Type.SOCIAL), false);
                // GA
                SirixAnalytics.getEventTracker().clickOnTraderInCommunity(getGaTabName());
            }
        }
    };

    private String getGaScreenNameCommunity(){
        // Reads the string through the global context rather than the tab's own context.
        return Global.getContext().getString(R.string.ga_community);
    }

    /**
     * Subclasses return their tab's analytics labels, which only the click listener uses.
     */
    protected abstract String getGaTabName();

    protected abstract String getMpTabName();
}
