/*
 * Shows one trader's full profile as a card state: a header card bound through a
 * FullProfileDataManager, a risk-level badge, and a ViewPager of profile pages kept in step with a
 * horizontal chooser. onCreateView builds the views, pages, chooser and pager listener and opens
 * the STREAM page. onViewCreated then fills the header from cached SocialModel data and from a
 * profile-then-P/L request, and both routes end in setFullProfileData, which binds the single
 * trader item, applies the initial copy/view mode and hides the loading overlay. Swipes, chooser
 * taps and the first page opening all go through handleSelection. onCreateView must run before
 * onViewCreated, because every view field is assigned in initChild.
 */
package com.zenredor.sirix.social.cardstates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.social.cardview.FullProfileLayoutAnimatorImpl;
import com.zenredor.sirix.social.cardview.SocialCardChangeListener;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardView;
import com.zenredor.sirix.social.cardview.cardviews.SocialViewHolder;
import com.zenredor.sirix.social.cardview.profiledatamanagers.BaseSocialProfileDataManager;
import com.zenredor.sirix.social.cardview.profiledatamanagers.FullProfileDataManager;
import com.zenredor.sirix.social.fullprofile.FullProfileUtils;
import com.zenredor.sirix.social.fullprofile.pagefactory.PageContainer;
import com.zenredor.sirix.social.fullprofile.pagefactory.PageContainerImpl;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageManager;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageManagerImpl;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManager;
import com.zenredor.sirix.social.fullprofile.pagemanaging.PageOrderManagerImpl;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;
import com.zenredor.sirix.social.fullprofile.swipe.PageGestureDetectorFactory;
import com.zenredor.sirix.social.fullprofile.swipe.PageGestureDetectorFactoryImpl;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingFragment;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.UserMeasures;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Managers.Social.SocialRegulatedManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.HorizontalChooser;
import com.zenredor.sirix.view.horizontalchooser.HorizontalChooserData;
import com.zenredor.sirix.view.horizontalchooser.HorizontalChooserDataImpl;
import com.zenredor.sirix.view.horizontalchooser.HorizontalChooserWidget;
import com.zenredor.sirix.view.horizontalchooser.HorizontalChooserWidgetImpl;
import com.zenredor.sirix.view.horizontalchooser.HorizontalSelectItemListener;
import com.zenredor.sirix.widgets.riskslippage.RiskLevelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FullProfileState extends BaseSocialCardState implements SocialCardChangeListener {

    /**
     * Passed to loadUserProfile as the follower cap; the next constant is the following cap.
     */
    public static final int LOAD_USER_PROFILE_FOLLOWERS_MAX = 10;
    public static final int LOAD_USER_PROFILE_FOLLOWING_MAX = 10;
    private static final String LOG_TAG = FullProfileState.class.getSimpleName();
    /**
     * Page opened first; initChild highlights it in the chooser without animation and
     * selectFirstPage opens it in the pager.
     */
    private static final PageType INIT_PAGE_TYPE = PageType.STREAM;

    /**
     * Initial copy and view types. setInitialModeView switches mode only when both are non-null,
     * and updateFullProfileState can replace them.
     */
    private CopyType mInitialCopyType;
    private ViewType mInitialViewType;
    private final String mNickname;
    private Context mContext;
    private RiskLevelView mRiskLevelView;
    private ViewPager mViewPager;
    private PageContainer mPageContainer;
    private HorizontalChooserWidget mHorizontalChooserWidget;
    private PageManager<PageType> mPageManager;
    private PageOrderManager<PageType> mPageOrderManager;

    private SocialCardView mSocialCardView;
    private FullProfileLayoutAnimatorImpl mProfileLayoutAnimator;
    private FrameLayout mProgressBar;

    /**
     * Stores only plain values here and touches no views. The data manager goes into the inherited
     * mSocialProfileDataManager, with this state as its listener.
     */
    public FullProfileState(Context context, String nickname, CopyType initialCopyType, ViewType initialViewType) {
        mContext = context;
        mNickname = nickname;
        setInitialParams(initialCopyType, initialViewType);
        mSocialProfileDataManager = new FullProfileDataManager(context, Brand.COPY_TRADERS_ALLOWED, this);
    }

    private void setInitialParams(CopyType initialCopyType, ViewType initialViewType) {
        mInitialCopyType = initialCopyType;
        mInitialViewType = initialViewType;
    }

    /**
     * Only the pair FOLLOW + COPY opens the copy (select amount) layout. Any other non-null pair,
     * e.g. COPY_BY_MARGINAL_LOCATION + COPY, shows INFO, and a null in either field leaves the
     * card unchanged.
     */
    private void setInitialModeView() {
        if (mInitialCopyType != null && mInitialViewType != null) {
            if (mInitialCopyType == CopyType.FOLLOW && mInitialViewType == ViewType.COPY) {
                notifyCardChanged(ViewType.COPY);
            } else {
                notifyCardChanged(ViewType.INFO);
            }
        }
    }


    /**
     * Fills the header from cached model data only when both the cached trader item and its cached
     * one-year graphs exist; otherwise it does nothing. Only nickname, avatar, join date, copiers
     * and rank are copied into the details object.
     */
    private void initFullProfile(String nickname) {
        SocialTradersDataObject.Data item = SocialModel.getInstance().getInterestingTrader(nickname);
        // The time-frame key is the ONE_YEAR ordinal as a string, the same key the fallback in
        // loadFullProfileData reads.
        SocialPLGraphsDataObject plGraphsDataObject = SocialModel.getInstance().getTraderPlsGraphs(nickname, String.valueOf(TimeFrame.ONE_YEAR.ordinal()));
        if (item != null && plGraphsDataObject != null) {
            SocialUserDetailsDataObject detailsDataObject = new SocialUserDetailsDataObject();
            detailsDataObject.setNickName(nickname);
            detailsDataObject.setAvatar(item.avatar);
            detailsDataObject.setMetaJoinDate(item.joinDate);
            detailsDataObject.setCopiersCount(item.copiers);
            detailsDataObject.setRank(item.rank);
            setFullProfileData(detailsDataObject, plGraphsDataObject);
        }
    }


    /**
     * Asks SocialRegulatedManager for copy data only when the cached user details say the user is
     * regulated.
     */
    private void getDataForCopy(String nickname) {
        if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated()) {
            SocialRegulatedManager.getInstance().getDataForCopy(nickname);
        }
    }

    /**
     * Loads the profile first and then the one-year P/L and stats, because setFullProfileData
     * needs both. If the P/L step fails, the card is filled with the cached graph data; if the profile
     * step fails, the progress overlay is removed.
     */
    private void loadFullProfileData(final String nickname) {
        // The P/L and stats request is issued only inside the profile success callback, so
        // setFullProfileData always gets the loaded profile.
        SocialManager.getInstance().loadUserProfile(nickname, LOAD_USER_PROFILE_FOLLOWERS_MAX, LOAD_USER_PROFILE_FOLLOWING_MAX, new SocialManager.OnLoadUserProfileListener() {
            @Override
            public void onLoadUserProfileSucceed(final SocialUserDetailsDataObject tradersDataObject) {
                SocialManager.getInstance().loadPlAndStats(nickname, TimeFrame.ONE_YEAR.ordinal(), true, new SocialManager.OnLoadPlAndStatsListener() {
                    @Override
                    public void onSuccess(String nickName, String timeFrameNum, SocialPLGraphsDataObject plGraphsDataObject) {
                        setFullProfileData(tradersDataObject, plGraphsDataObject);
                    }

                    @Override
                    public void onFailed(@Nullable Throwable e) {
                        // The cached graphs here may be null; setFullProfileData then just skips
                        // the average daily return and win ratio.
                        setFullProfileData(tradersDataObject, SocialModel.getInstance()
                                .getTraderPlsGraphs(nickname, String.valueOf(TimeFrame.ONE_YEAR.ordinal())));
                    }
                });
            }

            @Override
            public void onLoadUserProfileFailed() {
                // This failure path only hides the overlay. Any header shown then comes from
                // initFullProfile's cached data.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one SocialTradersDataObject.Data from the details and graphs, because the data
     * manager binds a list. The list has one element, which refreshData binds at position 0.
     */
    private void setFullProfileData(SocialUserDetailsDataObject tradersDataObject, SocialPLGraphsDataObject graphsDataObject) {
        SocialTradersDataObject socialTradersDataObject = new SocialTradersDataObject();
        // Data is an inner class, so it needs the enclosing SocialTradersDataObject instance.
        SocialTradersDataObject.Data item = socialTradersDataObject.new Data();
        item.nickname = tradersDataObject.getNickname();
        item.avatar = tradersDataObject.getAvatar();
        item.joinDate = tradersDataObject.getMetaJoinDate();
        item.copiers = tradersDataObject.getCopiersCount();
        item.rank = tradersDataObject.getRank();
        if (graphsDataObject != null) {
            UserMeasures userMeasures = graphsDataObject.getUserMeasure();
            item.averageDaily = userMeasures.AvgDailyReturn;
            item.winRatio = userMeasures.WinRatio;
        }
        // The cast truncates, e.g. 2.7 becomes 2. Any result of 0 or below leaves the badge as
        // initChild set it: invisible with level 0.
        int riskLevel = (int) tradersDataObject.getRiskLevel();
        if (riskLevel > 0) {
            mRiskLevelView.setVisibility(View.VISIBLE);
            mRiskLevelView.setRiskLevel(riskLevel);
        }

        // Adds the item to the SocialModel trader list only when no entry for it exists yet.
        SocialModel.getInstance().addInterestingTraderIfNotExist(item);
        ArrayList<SocialTradersDataObject.Data> singleTradeList = new ArrayList<>();
        singleTradeList.add(item);
        // Data is set before the mode is applied, because setInitialModeView binds through
        // updateCardContent. The following refreshData binds again, which covers the case where no
        // mode switch happened because an initial param is null.
        mSocialProfileDataManager.setData(singleTradeList, mInitialCopyType, mInitialViewType);
        setInitialModeView();
        refreshData();
        // The overlay is made visible in initChild, so the first successful fill hides it.
        if (mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each step is null-guarded because clear can run before onCreateView has built these objects.
     * The chooser listener is detached together with the page container.
     */
    @Override
    public void clear() {
        if (mPageContainer != null) {
            writeLog("Clear full state");
            mPageContainer.clear();
            mHorizontalChooserWidget.setSelectItemListener(null);
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
        if (mPageManager != null) {
            mPageManager.clear();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_social_card_full_profile, container, false);
        initChild(root, container);
        return root;
    }

    /**
     * Order matters here. mPageOrderManager must exist before addPagesToViewPager and
     * addItemsToHorizontalWidget, and mPageManager, created in addPagesToViewPager, must exist
     * before the chooser listener fires and before selectFirstPage.
     */
    private void initChild(View root, ViewGroup container) {
        mProgressBar = (FrameLayout) root.findViewById(R.id.loading);
        mProgressBar.setVisibility(View.VISIBLE);
        mSocialCardView = mSocialProfileDataManager.onCreateView(root, ViewType.INFO);
        HorizontalChooser horizontalChooser = (HorizontalChooser) root.findViewById(R.id.horizontal_chooser);
        mHorizontalChooserWidget = new HorizontalChooserWidgetImpl(horizontalChooser);
        mProfileLayoutAnimator = new FullProfileLayoutAnimatorImpl(mSocialCardView);
        mRiskLevelView = (RiskLevelView) root.findViewById(R.id.risk_level_view);
        // Hidden and zeroed until setFullProfileData receives a positive risk level.
        mRiskLevelView.setVisibility(View.INVISIBLE);
        mRiskLevelView.setRiskLevel(0.0F);
        mViewPager = (ViewPager) root.findViewById(R.id.view_pager);

        mPageContainer = new PageContainerImpl(mContext, container, mNickname);
        mPageOrderManager = getOrderManager();
        addPagesToViewPager(mViewPager, mPageContainer);
        addItemsToHorizontalWidget(mPageContainer);
        initViewPageListener(mViewPager);
        selectHorizontalChooserWidget(INIT_PAGE_TYPE, false);
        // A tap maps the chooser position to a page type for the current mode, then asks the page
        // manager to move the pager to that page.
        mHorizontalChooserWidget.setSelectItemListener(new HorizontalSelectItemListener() {
            @Override
            public void onItemSelected(int position) {
                PageType pageType = mPageOrderManager.getPageType(position, FullProfileUtils.getMode());
                mPageManager.selectPage(mViewPager, pageType);
            }
        });
        root.findViewById(R.id.badge).setVisibility(View.GONE);
        // Runs last, after the pager listener and chooser items are in place.
        selectFirstPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDataForCopy(mNickname);
        loadFullProfileData(mNickname);
        initFullProfile(mNickname);
    }

    /**
     * Reads the pager's current item after setViewPager and passes it to handleSelection. The
     * first page then loads its data, is tracked and is highlighted without waiting for a
     * page-change event.
     */
    private void selectFirstPage() {
        mPageManager.setViewPager(mViewPager, INIT_PAGE_TYPE);
        final int selectedPosition = mViewPager.getCurrentItem();
        handleSelection(selectedPosition);
    }

    /**
     * Attaches gesture detectors to the pages, then builds the PageManagerImpl over the same pages
     * with the order manager and the current mode. Pages reach the pager later, in
     * selectFirstPage.
     */
    private void addPagesToViewPager(ViewPager viewPager, PageContainer pageContainer) {
        setGestureDetectorToPages(viewPager, pageContainer);
        mPageManager = new PageManagerImpl<>(pageContainer.getPages(), mPageOrderManager, FullProfileUtils.getMode());
    }

    /**
     * One factory, sharing the pager and the order manager, supplies a detector for each of the
     * four known page types. Pages of any other type get none.
     */
    private void setGestureDetectorToPages(ViewPager viewPager, PageContainer pageContainer) {
        PageGestureDetectorFactory pageGestureDetectorFactory = new PageGestureDetectorFactoryImpl(mContext, viewPager, mPageOrderManager);
        List<Page<PageType>> pages = pageContainer.getPages();
        for (Page<PageType> page : pages) {
            switch (page.getType()) {
                case STREAM:
                    page.setGestureDetectorProvider(pageGestureDetectorFactory.getStreamPageGestureDetector());
                    break;
                case POSITIONS:
                    page.setGestureDetectorProvider(pageGestureDetectorFactory.getPositionsPageGestureDetector());
                    break;
                case PORTFOLIO:
                    page.setGestureDetectorProvider(pageGestureDetectorFactory.getPortfolioPageGestureDetector());
                    break;
                case COMMUNITY:
                    page.setGestureDetectorProvider(pageGestureDetectorFactory.getCommunityPageGestureDetector());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Only onPageSelected does any work; scroll progress and scroll-state changes are ignored.
     */
    private void initViewPageListener(ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Swipes and selectFirstPage both arrive here. The position is resolved to a page type through
     * the order manager for the current mode, so the same position can name different pages in
     * different modes.
     */
    private void handleSelection(int position) {
        PageType pageType = mPageOrderManager.getPageType(position, FullProfileUtils.getMode());
        callLoadDataInPages(pageType);
        trackPageSelection(pageType);
        selectHorizontalChooserWidget(pageType, true);
    }

    private void callLoadDataInPages(PageType pageType) {
        if (mPageContainer != null) {
            mPageContainer.loadData(pageType);
        }
    }

    /**
     * Any page type not listed below is tracked with an empty label.
     */
    private void trackPageSelection(final PageType pageType) {
        String googleAnalyticLabel = "";
        switch (pageType) {
            case STREAM:
                googleAnalyticLabel = mContext.getString(R.string.analytics_stream);
                break;
            case POSITIONS:
                googleAnalyticLabel = mContext.getString(R.string.analytics_positions);
                break;
            case PORTFOLIO:
                googleAnalyticLabel = mContext.getString(R.string.analytics_portfolio);
                break;
            case COMMUNITY:
                googleAnalyticLabel = mContext.getString(R.string.analytics_community);
                break;
            default:
                break;
        }
        SirixAnalytics.getEventTracker().activityAreaTabs(googleAnalyticLabel);
    }

    private void selectHorizontalChooserWidget(PageType pageType, boolean withAnimation) {
        if (withAnimation) {
            mHorizontalChooserWidget.selectPositionWithAnimation(pageType);
        } else {
            mHorizontalChooserWidget.selectPosition(pageType);
        }
    }

    /**
     * The outer loop follows the order manager's type order for the current mode, so the chooser
     * order comes from that order and not from the container's order. For example, types [STREAM,
     * POSITIONS] over pages [POSITIONS, STREAM] give the items STREAM, POSITIONS. A type with no
     * page adds no item.
     */
    private void addItemsToHorizontalWidget(PageContainer pageContainer) {
        HorizontalChooserData horizontalChooserData = new HorizontalChooserDataImpl(R.layout.v_simple_horizontal_chooser_item, android.R.id.text1);
        List<PageType> types = mPageOrderManager.getPageTypes(FullProfileUtils.getMode());
        List<Page<PageType>> pages = pageContainer.getPages();
        for (PageType type : types) {
            for (Page page : pages) {
                if (page.getType() == type) {
                    horizontalChooserData.addItem(page.getName(), page.getType());
                }
            }
        }
        mHorizontalChooserWidget.setData(horizontalChooserData);
    }

    /**
     * Registers every PageType in enum declaration order.
     */
    private PageOrderManager<PageType> getOrderManager() {
        PageOrderManager<PageType> pageOrderManager = new PageOrderManagerImpl<>();
        for (PageType pageType : PageType.values()) {
            pageOrderManager.addPageType(pageType);
        }
        return pageOrderManager;
    }

    /**
     * The body is empty, so every writeLog call has no effect.
     */
    private static void writeLog(String msg) {
    }

    /**
     * The listener is set on resume and cleared on pause, so data-manager callbacks reach this
     * state only while it is resumed.
     */
    @Override
    public void onResume() {
        writeLog("onResume");
        mSocialProfileDataManager.setSocialCardListener(this);
    }

    @Override
    public void onPause() {
        writeLog("onPause");
        mSocialProfileDataManager.setSocialCardListener(null);
    }

    @Override
    public void onCopy(String masterNickName, BigDecimal marginalLocation, CopyType followType) {
        writeLog("onCopy: " + masterNickName + ", " + marginalLocation + ", " + followType);
        super.onCopy(masterNickName, marginalLocation, followType);
    }

    /**
     * Does nothing without a trader card listener. The card view is refreshed only after the
     * uncopy request finishes; the unwatch callback is ignored here.
     */
    @Override
    public void onUnCopy(String masterNickName) {
        writeLog("Uncopy: " + masterNickName);
        if (mTraderCardListener != null) {
            mTraderCardListener.onUncopy(masterNickName, new BaseTradersCopyingAndWatchingFragment.OnUnCopyingAndUnWatchingListener() {
                @Override
                public void onUnCopyRequestFinished() {
                    mSocialProfileDataManager.updateViewAfterUnCopy();
                }

                @Override
                public void onUnWatchRequestFinished() {

                }
            });
        }
    }

    /**
     * Mirrors onUnCopy: only the unwatch-finished callback refreshes the card.
     */
    @Override
    public void onUnWatch(String masterNickName) {
        writeLog("Unwatch: " + masterNickName);
        if (mTraderCardListener != null) {
            mTraderCardListener.onUnwatch(masterNickName, new BaseTradersCopyingAndWatchingFragment.OnUnCopyingAndUnWatchingListener() {
                @Override
                public void onUnCopyRequestFinished() {

                }

                @Override
                public void onUnWatchRequestFinished() {
                    mSocialProfileDataManager.updateViewAfterUnWatch();
                }
            });
        }
    }

    @Override
    public void onChangeFocus() {

    }

    @Override
    public void onCardIsGoingToBeRemoved() {

    }

    /**
     * COPY shows the select-amount layout; any other value, null included, shows the profile
     * details.
     */
    @Override
    public void notifyCardChanged(ViewType viewType) {
        writeLog("Notify card changed: " + viewType);
        if (viewType == ViewType.COPY) {
            showSelectAmount();
        } else {
            showUserProfileData();
        }
    }

    @Override
    public void notifyCardChanged(int position) {

    }

    @Override
    public void notifyCardRemoved(int position) {

    }

    @Override
    public void onOpenFullProfile(String masterNickName) {

    }

    private void showUserProfileData() {
        updateCardContent(ViewType.INFO);
        mProfileLayoutAnimator.showUserDetails();
    }

    private void showSelectAmount() {
        updateCardContent(ViewType.COPY);
        mProfileLayoutAnimator.showSelectAmount();
    }

    /**
     * The view type is set before binding, so onBindData renders the new layout.
     */
    private void updateCardContent(ViewType viewType) {
        mSocialCardView.setViewType(viewType);
        refreshData();
    }

    /**
     * After a successful copy, the trader is marked with COPY_BY_MARGINAL_LOCATION.
     */
    @Override
    protected void onCopySucceed(String masterNickname) {
        mSocialProfileDataManager.setCopyType(masterNickname, CopyType.COPY_BY_MARGINAL_LOCATION);
    }

    @Override
    protected void onWatchSuccess(String masterNickname) {
        mSocialProfileDataManager.setWatched(masterNickname);
    }

    /**
     * Always binds position 0, the single trader item that setFullProfileData put in the list.
     */
    @Override
    public void refreshData() {
        mSocialProfileDataManager.onBindData((SocialViewHolder) mSocialCardView, 0);
    }

    /**
     * Stores the new params and writes each non-null one into the first trader entry; a null
     * argument keeps that entry's current value. setInitialModeView still needs both values
     * non-null, so a call with (null, COPY) patches the view type but switches no layout.
     */
    public void updateFullProfileState(CopyType initialCopyType, ViewType initialViewType) {
        setInitialParams(initialCopyType, initialViewType);
        ArrayList<BaseSocialProfileDataManager.TradersData> tradersData = mSocialProfileDataManager.getTradersList();
        if (tradersData != null && tradersData.size() > 0) {
            if (initialCopyType != null) {
                tradersData.get(0).copyType = initialCopyType;
            }
            if (initialViewType != null) {
                tradersData.get(0).viewType = initialViewType;
            }
        }
        if (initialCopyType != null || initialViewType != null) {
            setInitialModeView();
        }
    }
}
