/*
 * Shows a list of trader cards with a loading indicator, an empty-list message and a join banner
 * for users who have not joined social trading. onViewCreated builds the views, the adapter and a
 * custom item animator, and setData later decides banner and join-screen visibility, may start
 * loading the explore list, and fills the adapter. Between onResume and onPause this state is the
 * listener of both the animator and the adapter, so card actions reach the inherited
 * mTraderCardListener. A card being removed is moved out of the RecyclerView into the host layout
 * at the same height, so its removal animation can still play.
 */
package com.zenredor.sirix.social.cardstates;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.EventSource;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.ActionCouldNotBePerformedEvent;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.social.cardview.profiledatamanagers.BaseSocialProfileDataManager;
import com.zenredor.sirix.social.join.banner.Banner;
import com.zenredor.sirix.social.join.banner.BannerManager;
import com.zenredor.sirix.social.join.banner.JoinBanner;
import com.zenredor.sirix.social.join.banner.JoinBannerLayout;
import com.zenredor.sirix.social.join.banner.JoinBannerManager;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenType;
import com.zenredor.sirix.social.lists.explorelist.TraderCardAnimator;
import com.zenredor.sirix.social.lists.explorelist.TraderCardsListAdapter;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.ArrayList;

import veldedor.core.Global;

/**
 * Besides the animator callbacks, it receives the adapter's card callbacks through
 * setSocialCardListener, which onResume registers.
 */
public class ListMiniCardsState extends BaseSocialCardState implements TraderCardAnimator.CardAnimationListener {

    /**
     * Created in onViewCreated; onResume, onPause and setData use it without a null check, so they
     * must run after the view is created.
     */
    private TraderCardsListAdapter mAdapter;

    private static final long CHANGE_ITEM_ANIMATION_DURATION = 500;
    private static final long REMOVE_ITEM_ANIMATION_DURATION = 1500;
    /**
     * Passed to setZoomInCoefficient rather than to a duration setter.
     */
    private static final int ZOOM_IN_ITEM_ANIMATION_DURATION = 1;

    private RecyclerView mRecyclerView;
    private RelativeLayout mRecyclerViewHost;
    private LinearLayoutManager mRecyclerViewLayoutManager;

    private TextView mEmptyView;
    private FrameLayout mProgressBar;

    /**
     * True when the view is rebuilt from saved state; setData then skips opening the join screen
     * automatically.
     */
    private boolean mIsRestored;
    /**
     * Set before the join-screen checks, so the screen is opened automatically at most once per
     * instance, even when the regulated-user check returns early.
     */
    private boolean mIsJoinScreenShown;

    /**
     * Keeps loadExploreList from being requested again on later setData calls.
     */
    private boolean mIsExploreListStartedLoaded;
    private BannerManager mBannerManager;
    /**
     * Reset in onViewCreated, so the end-of-list event is tracked at most once for each created
     * view.
     */
    private boolean mIsEndOfListEventTracked;
    private TraderCardAnimator mTraderCardAnimator;

    /**
     * Left empty: clearing this state changes nothing.
     */
    @Override
    public void clear() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_fullscreen_list, container, false);
    }

    /**
     * Looks up the bus from the Container singleton on every call instead of keeping a reference.
     */
    private IUiEventBus getUiEventBus() {
        Container container = Global.getSingleton(Container.class);
        return container.get(IUiEventBus.class);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // A non-null bundle means the view is being restored.
        mIsRestored = savedInstanceState != null;

        JoinBannerLayout joinBannerLayout = (JoinBannerLayout) view.findViewById(R.id.join_banner);

        // Returning users get the rejoin screen. Regulated users without suitability results get
        // an error event instead of the join screen. The analytics call below runs in every
        // branch, including the error one.
        joinBannerLayout.setJoinSocialButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRejoin()) {
                    showRejoinScreen();
                } else {
                    if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated()
                            && SocialModel.getInstance().getSuitabilityTestResultsDataObject() == null) {
                        getUiEventBus().publish(new ActionCouldNotBePerformedEvent(
                                v.getResources().getString(R.string.something_went_wrong),
                                v.getResources().getString(R.string.try_again)));
                    } else {
                        showJoinScreen(JoinScreenType.JOIN_SOCIAL_WELCOME);
                    }
                }
                SirixAnalytics.getEventTracker().joinSocialFormOpened(EventSource.JOIN_BANNER, isRejoin());
            }
        });

        // The manager must exist before setData, which updates it through
        // handleJoinBannerVisibility.
        Banner banner = new JoinBanner(joinBannerLayout);
        mBannerManager = new JoinBannerManager(banner);

        mProgressBar = (FrameLayout) view.findViewById(R.id.loading);
        // Stays visible until setData first delivers data.
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView = (TextView) view.findViewById(R.id.empty_list);
        mEmptyView.setText(view.getContext().getString(R.string.no_traders_i_watch));

        mRecyclerViewHost = (RelativeLayout) view.findViewById(R.id.recycler_view_host);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);

        mIsEndOfListEventTracked = false;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Kept typed as LinearLayoutManager so the scroll listener can call
        // findLastVisibleItemPosition.
        mRecyclerViewLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mAdapter = new TraderCardsListAdapter(view.getContext(), Brand.COPY_TRADERS_ALLOWED);
        mRecyclerView.setAdapter(mAdapter);

        // setOnScrollListener holds a single listener and replaces any listener set earlier.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    recyclerView.requestFocus();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastItemPosition = mRecyclerViewLayoutManager.findLastVisibleItemPosition();
                    // The end is reached when the last visible position is the last adapter index;
                    // for example, with 10 items the event fires once position 9 is visible after
                    // the scroll stops.
                    if (lastItemPosition == recyclerView.getAdapter().getItemCount() - 1
                            && mIsEndOfListEventTracked == false) {
                        SirixAnalytics.getEventTracker().endOfSocialExploreList();
                        mIsEndOfListEventTracked = true;
                    }
                }
            }
        });

        // Needs mRecyclerView to be assigned already, since the animator is installed on it.
        initItemAnimation();
    }

    @Override
    public void onResume() {
        // Registration here and removal in onPause mean that card and animation callbacks arrive
        // only while the state is resumed; the animator is created in onViewCreated, so that must
        // have run first.
        setCardAnimationListener(this);

        mAdapter.setSocialCardListener(this);

    }

    @Override
    public void onPause() {
        setCardAnimationListener(null);

        mAdapter.setSocialCardListener(null);
    }

    public TraderCardsListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Order matters: banner and join screen use the joined flag first, then the progress bar is
     * hidden, the adapter is filled, and the list or empty view is shown based on what the adapter
     * now holds.
     */
    public void setData(ArrayList<SocialTradersDataObject.Data> list) {
        handleJoinBannerVisibility(isJoined());

        if (!mIsRestored) {
            handleJoinScreenVisibility(isJoined());
        }

        if (!isJoined()) {
            handleLoadingExploreList();
        }

        mProgressBar.setVisibility(View.GONE);
        mAdapter.setData(list);
        checkEmptyList();
    }

    /**
     * A null or empty traders list shows the empty message and hides the list; otherwise the
     * reverse.
     */
    private void checkEmptyList() {
        if (mAdapter != null) {
            ArrayList<BaseSocialProfileDataManager.TradersData> tradersList = mAdapter.getTradersList();

            if (tradersList != null && tradersList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    //------------------------------------------Join handler------------------------------------------//

    private void handleJoinBannerVisibility(boolean joined) {
        // The banner shows or hides based on both whether the environment supports social trading
        // and whether the user has joined.
        if (mBannerManager != null) {
            boolean isBrokerHasSocial = AppSingletons.getEnvironmentService().getEnvironment().isSocialSupported();
            mBannerManager.update(isBrokerHasSocial, joined);
        }
    }

    private void handleJoinScreenVisibility(boolean joined) {
        if (!joined && !mIsJoinScreenShown) {
            mIsJoinScreenShown = true;
            if (isRejoin()) {
                showRejoinScreen();
            } else {
                if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated()
                        && SocialModel.getInstance().getSuitabilityTestResultsDataObject() == null) {
                    // Returns before the analytics call, so no form-opened event is tracked in
                    // this case.
                    return;
                } else {
                    showJoinScreen(JoinScreenType.JOIN_SOCIAL_WELCOME);
                }
            }
            // Uses a different event source from the banner click, so the two ways of opening the
            // form can be told apart.
            SirixAnalytics.getEventTracker().joinSocialFormOpened(EventSource.SOCIAL_TRADING_TOGGLE, isRejoin());
        }
    }

    private void handleLoadingExploreList() {
        if (!mIsExploreListStartedLoaded) {
            ContentFacade.getUsersContentFacade().loadExploreList();
            mIsExploreListStartedLoaded = true;
        }
    }
    //------------------------------------------Join handler------------------------------------------//

    //------------------------------------------Item animation------------------------------------------//

    private void setCardAnimationListener(TraderCardAnimator.CardAnimationListener cardAnimationListener) {
        // mTraderCardAnimator is null until initItemAnimation has run.
        mTraderCardAnimator.setCardAnimationListener(cardAnimationListener);
    }

    private void initItemAnimation() {
        mTraderCardAnimator = new TraderCardAnimator();

        mTraderCardAnimator.setChangeDuration(CHANGE_ITEM_ANIMATION_DURATION);
        mTraderCardAnimator.setZoomInCoefficient(ZOOM_IN_ITEM_ANIMATION_DURATION);
        mTraderCardAnimator.setRemoveDuration(REMOVE_ITEM_ANIMATION_DURATION);
        mRecyclerView.setItemAnimator(mTraderCardAnimator);
    }

    @Override
    public void onStartRemovingItem(View removeView) {
        // Read before the view is detached, while it still has its on-screen position in the list.
        float y = ViewCompat.getY(removeView);

        // Detaching the view from the list and adding it to the host lets its removal animation
        // keep playing above the list.
        mRecyclerView.getLayoutManager().removeView(removeView);

        RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int leftMargin = Global.getResources().getDimensionPixelSize(R.dimen.space_big);
        int topMargin = Global.getResources().getDimensionPixelSize(R.dimen.space_normal);
        int rightMargin = Global.getResources().getDimensionPixelSize(R.dimen.space_big);
        int bottomMargin = Global.getResources().getDimensionPixelSize(R.dimen.space_normal);

        // The top margin places the card where it was in the list; for example, y = 240.7
        // truncates to 240, and the normal spacing is added to that.
        removeParams.setMargins(leftMargin, Float.valueOf(y).intValue() + topMargin, rightMargin, bottomMargin);
        mRecyclerViewHost.addView(removeView, removeParams);
    }

    @Override
    public void onFinishRemovingItem(View removeView) {
        // The view was only parked in the host for the animation and is dropped once it ends.
        mRecyclerViewHost.removeView(removeView);
    }

    @Override
    public void onUnCopy(String masterNickName) {
        if (mTraderCardListener != null) {
            // No completion callback is passed on for actions started from this list.
            mTraderCardListener.onUncopy(masterNickName, null);
        }
    }

    @Override
    public void onUnWatch(String masterNickName) {
        if (mTraderCardListener != null) {
            mTraderCardListener.onUnwatch(masterNickName, null);
        }
    }

    @Override
    public void onChangeFocus() {
        // Turns off the removal animation for plain focus changes; onCardIsGoingToBeRemoved turns
        // it back on.
        mTraderCardAnimator.setRemoveAvailable(false);
        mRecyclerView.requestFocus();
    }

    @Override
    public void onCardIsGoingToBeRemoved() {
        mTraderCardAnimator.setRemoveAvailable(true);
        mRecyclerView.requestFocus();
    }


    @Override
    public void onOpenFullProfile(String masterNickName) {
        if (mTraderCardListener != null) {
            mTraderCardListener.onOpenFullProfile(masterNickName);
        }
    }

    @Override
    public void onFinishMovingItem(View moveView) {
        // Detaches the moved view from the layout manager once its move animation ends.
        mRecyclerView.getLayoutManager().removeView(moveView);
    }

    //------------------------------------------Item animation------------------------------------------//


    @Override
    protected void onCopySucceed(String masterNickname) {
        // The removal animation is turned on before the item is removed, so the animator plays it
        // for this removal; the empty view is then rechecked in case this was the last card.
        onCardIsGoingToBeRemoved();
        if (mAdapter != null) {
            mAdapter.removeItem(masterNickname);
            checkEmptyList();
        }
    }

    @Override
    protected void onWatchSuccess(String masterNickname) {
        // Same sequence as after a copy: turn on the removal animation, remove the card, then
        // recheck for an empty list.
        onCardIsGoingToBeRemoved();
        if (mAdapter != null) {
            mAdapter.removeItem(masterNickname);
            checkEmptyList();
        }
    }
}
