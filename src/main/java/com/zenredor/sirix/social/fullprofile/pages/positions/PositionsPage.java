/*
 * Builds the positions page of a trader profile: a ViewPager of open, pending and closed trade
 * tabs under a themed sliding tab strip. One page order manager fixes the tab order and is shared
 * by the tab manager and by the page-change listener, which maps a selected position back to a tab
 * type using the current mode. loadData fetches the trader's positions once and passes the result,
 * or null on failure, to every tab through the tab manager. Each tab selection is reported to
 * analytics with a label for its tab type.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.home.sliding.SwipeSlidingTabLayout;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.social.fullprofile.FullProfileUtils;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManagerImpl;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;
import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;

import java.util.List;

public class PositionsPage implements Page<PageType> {
    private final String LOG_TAG = PositionsPage.class.getSimpleName();
    /**
     * Text size, in sp, passed to the tab strip.
     */
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final View mView;
    private final Context mContext;
    private final String mNickname;

    private final TabManager mTabManager;
    private PageOrderManager<TabType> mPageOrderManager;

    /**
     * Set before the request is sent and never cleared, so positions are requested at most once
     * per page instance, even after a failure.
     */
    private boolean mIsLoaded;

    public PositionsPage(Context context, ViewGroup viewGroup, String nickname) {
        mNickname = nickname;
        mContext = context;
        // Must run before the tab manager is built, because the constructor passes
        // mPageOrderManager to it.
        initOrderManager();
        mTabManager = new TabManagerImpl(context, viewGroup, mPageOrderManager, FullProfileUtils.getMode());
        // views
        mView = LayoutInflater.from(mContext).inflate(R.layout.f_full_profile_positions, viewGroup, false);
        // Connects the ViewPager to the tab manager first, then attaches the tab strip to the same
        // pager.
        initViewComponents(mView, mPageOrderManager);
    }

    private void initOrderManager() {
        // Types are added as open, pending, closed, the same order in which the tab manager
        // creates its pages.
        mPageOrderManager = new PageOrderManagerImpl<>();
        mPageOrderManager.addPageType(TabType.OPEN);
        mPageOrderManager.addPageType(TabType.PENDING);
        mPageOrderManager.addPageType(TabType.CLOSE);
    }

    @Override
    public PageType getType() {
        return PageType.POSITIONS;
    }

    @Override
    public View getView() {
        return mView;
    }

    private void initViewComponents(View view, final PageOrderManager<TabType> orderManager) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.trades_view_pager);
        mTabManager.setViewPager(viewPager);
        initSlidingTab(view, viewPager, orderManager);
    }

    private void initSlidingTab(View view, ViewPager viewPager, final PageOrderManager<TabType> orderManager) {
        // Reads four theme attributes in one call; getColor indices 0 to 3 follow the order of
        // this array, and 0 is the fallback when an attribute is missing.
        TypedArray typedArray = mContext.obtainStyledAttributes(new int[]{R.attr.colorAccent, android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, R.attr.colorPrimary});
        int tabsColor = typedArray.getColor(0, 0);
        int selectTabTextColor = typedArray.getColor(1, 0);
        int unselectedTabTextColor = typedArray.getColor(2, 0);
        int slidingTabBackgroundColor = typedArray.getColor(3, 0);
        // The colors are already copied into ints, which is why recycling here is safe; the
        // TypedArray must not be used after recycle.
        typedArray.recycle();
        SwipeSlidingTabLayout swipeSlidingTabLayout = (SwipeSlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        swipeSlidingTabLayout.setDistributeEvenly(true);// tabs have equal width
        swipeSlidingTabLayout.setSelectedIndicatorColors(tabsColor);
        swipeSlidingTabLayout.setSelectedTextColor(selectTabTextColor);
        swipeSlidingTabLayout.setUnSelectedTextColor(unselectedTabTextColor);
        swipeSlidingTabLayout.setBackgroundColor(slidingTabBackgroundColor);
        swipeSlidingTabLayout.setTextSize(TAB_TEXT_SIZE_SP);
        swipeSlidingTabLayout.setBold(false);
        swipeSlidingTabLayout.setViewPager(viewPager);
        swipeSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The mode is read on every selection, so the mapping from position to tab type
                // follows whichever mode is in effect at that moment.
                TabType tabType = orderManager.getPageType(position, FullProfileUtils.getMode());
                trackTabSelection(tabType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
    }

    private void trackTabSelection(TabType tabType) {
        // A tab type with no case keeps this initial label and is still reported.
        String googleAnalyticLabel = "";
        switch (tabType) {
            case OPEN:
                googleAnalyticLabel = mContext.getString(R.string.analytics_open);
                break;
            case PENDING:
                googleAnalyticLabel = mContext.getString(R.string.analytics_pending);
                break;
            case CLOSE:
                googleAnalyticLabel = mContext.getString(R.string.analytics_closed);
                break;
            default:
                break;
        }
        SirixAnalytics.getEventTracker().activityAreaPositions(googleAnalyticLabel);
    }

    @Override
    public String getName() {
        return mContext.getString(R.string.positions);
    }

    @Override
    public void setGestureDetectorProvider(GestureDetectorProvider gestureDetectorProvider) {
        // Forwards the provider to each tab; this page has no other use for it.
        List<Page<TabType>> tabs = mTabManager.getTabs();
        for (Page<TabType> tab : tabs) {
            tab.setGestureDetectorProvider(gestureDetectorProvider);
        }
    }

    @Override
    public void loadData() {
        if (mNickname != null && !mIsLoaded) {
            mIsLoaded = true;
            // The period is fixed at three months and sent as its ordinal.
            SocialManager.getInstance().loadTraderPositions(mNickname, TimeFrame.THREE_MONTHS.ordinal(), new SocialManager.OnLoadPositionsListener() {
                @Override
                public void onLoadPositionsSucceed(ProfileTradeDataObject tradeDataObject) {
                    mTabManager.setData(tradeDataObject);
                }

                @Override
                public void onLoadPositionsFailed(Throwable t) {
                    // Passing null lets each tab handle a failed load through the same setData
                    // path.
                    mTabManager.setData(null);
                }
            });
        }
    }

}
