/*
 * Runs the home screen: a HomeLayout with a sliding bottom panel that holds a HomeBottomFragment,
 * and a top container that shows either a trade-mode fragment or a trader cards list (social
 * mode). An app-mode settings loader decides which top fragment is shown. onResume starts the
 * loader, and onLoadFinished, only while resumed, passes the cursor to updateAppMode.
 * updateAppMode reads the mode, nickname filter and community flag, updates the back-stack mode
 * and the parent-nickname stack, then builds and commits a transaction. Expanding or collapsing
 * the panel moves the selected state between the trade fragment and the bottom fragment, and tells
 * the host activity. Instrument and favorites events are caught by an EventDispatcher wrapper
 * installed in onCreate.
 */
package com.zenredor.sirix.home;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.chart.ChartFragment;
import com.zenredor.sirix.favorites.ManageFavoritesFragment;
import com.zenredor.sirix.home.fullprofilestack.FullProfileStackManager;
import com.zenredor.sirix.home.fullprofilestack.FullProfileStackManagerImpl;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.SettingsContentFacade;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.rates.RatesCarouselFragment;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.lists.explorelist.TraderCardsListFragment;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.SlidingPanelUtils;
import com.zenredor.sirix.utils.SlidingTopPartHolder;
import com.zenredor.sirix.widgets.SelectableFragment;
import com.zenredor.sirix.widgets.ViewUtils;

import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

@SuppressWarnings({"WeakerAccess", "unused"})
public class HomeFragment extends BaseFragment implements SelectableFragment,  HomeLayout.Listener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String HOME_BOTTOM_FRAGMENT_TAG = "homeBottomFragment";
    private static final String TRADER_CARDS_LIST_FRAGMENT_TAG = "traderCardsListFragment";
    private static final String TRADE_MODE_FRAGMENT_TAG = "tradeModeHomeFragment";
    // Page index of the favorites screen in the trade fragment's view pager; page 0 is the one
    // onInstrumentSelected switches to.
    private static final int FAVORITES_FRAGMENT_INDEX = 1;

    public static final int APP_MODE_LOADER_ID = 0;

    // Implemented by the host activity: onAttach casts the activity to this type, so an activity
    // without it fails with ClassCastException on attach.
    public interface HomeFragmentListener {
        void onPanelExpanded();

        void onPanelCollapsed();
    }

    public static final String SCREEN_NAME = "Home";

    private HomeLayout mHomeLayout;
    private HomeBottomFragment mHomeBottomFragment;
    private HomeFragmentListener mHomeFragmentListener;
    private TraderCardsListFragment mTraderCardsListFragment;
    // Back-stack target handed to new trader cards list fragments in updateAppMode; null means
    // none is set.
    private AppMode mTraderCardsListFragmentBackStackMode;

    private TradeModeHomeFragment mTradeModeHomeFragment;
    // Stack of parent trader nicknames used to walk back through community profiles; created in
    // onCreate, so it is non-null from then on.
    private FullProfileStackManager mFullProfileStackManager;

    // Set by prepareFullProfile and applied by the next updateAppMode call that has a non-null
    // mode, which then resets both to null so they are used only once.
    private CopyType mInitialCopyType = null;
    private ViewType mInitialViewType = null;

    @Override
    protected int getLayoutId() {
        return R.layout.f_home_new;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming re-selects whichever child is currently visible, so monitoring and child state
        // match what the user sees.
        onSelected();

        if (mHomeLayout != null) {
            mHomeLayout.setListener(this);
        }

        // Results arrive in onLoadFinished; initLoader reuses the loader if one with this id
        // already exists.
        getLoaderManager().initLoader(APP_MODE_LOADER_ID, null, this);
    }

    public void refreshTradersList() {
        if (mTraderCardsListFragment != null) {
            mTraderCardsListFragment.loadInterestingTradersList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        onDeselected();

        if (mHomeLayout != null) {
            mHomeLayout.setListener(null);
        }
    }

    @Override
    public void onSelected() {
        Monitoring.fragmentSelected(this);

        if (mHomeLayout != null) {
            // Only the visible part is selected: the bottom fragment when the panel is expanded,
            // otherwise the trade fragment if trade mode is resumed. A social list on top gets no
            // call here.
            if (mHomeLayout.isPanelExpanded()) {
                if (mHomeBottomFragment != null) {
                    mHomeBottomFragment.onSelected();
                }
            }
            else
            if (isInTradeMode()) {
                mTradeModeHomeFragment.onSelected();
            }
        }

        if (SlidingPanelUtils.isSlidingUpPanelHidden(getActivity())) {
            SirixAnalytics.setAllowBottomScreens(false);
        }
    }

    @Override
    public void onDeselected() {
        Monitoring.fragmentDeselected(this);

        if (mHomeLayout != null) {
            if (mHomeLayout.isPanelExpanded()) {
                if (mHomeBottomFragment != null) {
                    mHomeBottomFragment.onDeselected();
                }
            }
            else
            if (isInTradeMode()) {
                mTradeModeHomeFragment.onDeselected();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mHomeFragmentListener = (HomeFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mHomeFragmentListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The previous dispatcher is captured before it is replaced, so events this wrapper does
        // not handle still reach it; if there was none, such events report false.
        final EventDispatcher base = (EventDispatcher) getCustomService(EventDispatcher.class.getName());

        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override
            public boolean onNewEvent(int eventId, Bundle data) {
                switch (eventId) {
                    // Each handled event sets the analytics screen name first, then acts, and
                    // returns true so the base dispatcher never sees it.
                    case R.id.ev_instrument_selected:
                        SirixAnalytics.setScreenName(SCREEN_NAME);

                        onInstrumentSelected(eventId, data);

                        return true;
                    case R.id.ev_favorites_selected:
                        SirixAnalytics.setScreenName("Favorites");

                        onFavoritesSelected();

                        return true;
                }
                return base != null && base.onNewEvent(eventId, data);
            }
        });
        mFullProfileStackManager = new FullProfileStackManagerImpl();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHomeLayout = (HomeLayout) view.findViewById(R.id.home_layout);

        if (savedInstanceState == null) {
            // An ev_balance argument opens the screen with the panel already expanded; this is
            // done only on first creation, since a restored layout keeps its own panel state.
            int eventId = EventBus.getEventId(this.getArguments());

            switch (eventId) {
                case R.id.ev_balance:
                    mHomeLayout.expandPanel();

                    break;
            }
        }

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFm().beginTransaction();

            mHomeBottomFragment = new HomeBottomFragment();

            // The fragment is tagged so that after a restore the lookup by
            // HOME_BOTTOM_FRAGMENT_TAG below finds the re-created instance.
            transaction.replace(mHomeLayout.getBottomContainer().getId(), mHomeBottomFragment, HOME_BOTTOM_FRAGMENT_TAG).commit();
        }
        else {
            mHomeBottomFragment = (HomeBottomFragment) getFm().findFragmentByTag(HOME_BOTTOM_FRAGMENT_TAG);
        }
    }

    // Order matters: the carousel is moved to favorites first, then the pager jumps to the
    // favorites page without animation, and only then is the group chosen on that page.
    protected void chooseFavoritesGroup(ManageFavoritesFragment.Group group, int positionInList) {
        if (isInTradeMode()) {
            mTradeModeHomeFragment.getCarouselFragment().chooseFavorites(true);

            setViewPagerCurrentItem(FAVORITES_FRAGMENT_INDEX);

            mTradeModeHomeFragment.chooseGroup(group);
        }
    }

    public void scrollCarouselHome(){
        if (isInTradeMode()){
            RatesCarouselFragment carousel = mTradeModeHomeFragment.getCarouselFragment();
            // The carousel is moved to the first item only when it is currently on favorites; any
            // other selection is left alone.
            if (carousel.getSelection() == carousel.getPositionOfMyFavorites()){
                carousel.chooseFirst();
            }
        }
    }

    public void scrollCarouselToFavorites(){
        if (isInTradeMode()){
            mTradeModeHomeFragment.getCarouselFragment().chooseFavorites();
        }
    }

    public boolean isFavoritesScreenVisible(){
        if(isInTradeMode()){
            // Outside trade mode the favorites screen is reported as not visible, even if a social
            // list is shown.
            return mTradeModeHomeFragment.getViewPager().getCurrentItem() == FAVORITES_FRAGMENT_INDEX;
        }else {
            return false;
        }
    }

    public ChartFragment getChartFragment() {
        ChartFragment chartFragment = null;

        if (isInTradeMode()) {
            Fragment fragment = mTradeModeHomeFragment.getFragmentFromViewPager();

            if ((fragment != null) && (fragment instanceof HomePageOneFragment)) {
                chartFragment = ((HomePageOneFragment) fragment).getChartFragment();
            }
        }

        return chartFragment;
    }

    public void selectPositionsGroup(PositionPagerAdapter.Page page, long deferral) {
        if (mHomeBottomFragment != null) {
            mHomeBottomFragment.selectGroup(page, deferral);
        }
    }

    // Returns true only when a visible top part was scrolled down, so a caller can treat the
    // action as consumed; otherwise false.
    public boolean scrollDownTopSlidingHolder() {
        if (isInTradeMode()) {
            Fragment fragment = mTradeModeHomeFragment.getFragmentFromViewPager();

            if (fragment instanceof SlidingTopPartHolder) {
                SlidingTopPartHolder holder = (SlidingTopPartHolder)ObjectUtils.cast(fragment);

                if (holder.isTopPartVisible()) {
                    holder.scrollDown();

                    return true;
                }
            }
        }

        return false;
    }

    private void setViewPagerCurrentItem(int itemIndex){
        if (isInTradeMode()){
            mTradeModeHomeFragment.getViewPager().setCurrentItem(itemIndex, false);
        }
    }

    protected void onFavoritesSelected() {
        if (mHomeLayout != null) {
            setViewPagerCurrentItem(FAVORITES_FRAGMENT_INDEX);
        }
    }

    protected void onInstrumentSelected(int eventId, Bundle data) {
        if (mHomeLayout != null) {
            // The instrument id is read from the "data" key. The current rate changes only if the
            // provider knows that id, but the pager still switches to page 0.
            String instrument = data.getString("data");

            InstrumentRate rate = AppSingletons.getRatesProvider().getRate(instrument);
            if (rate != null) {
                AppSingletons.getRatesProvider().setCurrentRate(rate);
            }
            setViewPagerCurrentItem(0);

            if (isInTradeMode()) {
                mTradeModeHomeFragment.setInstrument(data.getString("data"));

                // The same event is then passed on to the carousel so its selection follows the
                // chosen instrument.
                ViewUtils.send(eventId, data, mTradeModeHomeFragment.getCarouselFragment());
            }
        }
    }

    // Decides whether the list must be rebuilt for a new nickname filter, comparing with nulls
    // allowed. Examples: no fragment gives true; both null gives false; "a" and null gives true;
    // "a" and "a" gives false; "a" and "b" gives true.
    private boolean needToCreateNewTraderCardListFragment(String nicknameFilter) {
        if (mTraderCardsListFragment == null) {
            return true;
        }

        String currentNicknameFilter = mTraderCardsListFragment.getNickname();

        boolean bothAreNull = currentNicknameFilter == null && nicknameFilter == null;

        if (bothAreNull) {
            return false;
        }

        boolean oneIsNull = (currentNicknameFilter == null && nicknameFilter != null) || (currentNicknameFilter != null && nicknameFilter == null);

        if (oneIsNull) {
            return true;
        }

        return currentNicknameFilter.compareTo(nicknameFilter) != 0;
    }

    public FragmentTransaction toSocialMode(FragmentTransaction fragmentTransaction, String nicknameFilter, AppMode backStackMode) {
        return toSocialMode(fragmentTransaction, nicknameFilter, backStackMode, false);
    }

    public FragmentTransaction toSocialMode(FragmentTransaction fragmentTransaction, String nicknameFilter, AppMode backStackMode, boolean isCommunity) {
        // A list re-created after a restore is picked up by its tag before deciding whether a new
        // one is needed.
        if (mTraderCardsListFragment == null) {
            mTraderCardsListFragment = (TraderCardsListFragment) getFm().findFragmentByTag(TRADER_CARDS_LIST_FRAGMENT_TAG);
        }

        if (needToCreateNewTraderCardListFragment(nicknameFilter)) {
            mTraderCardsListFragment = TraderCardsListFragment.newInstance(nicknameFilter, backStackMode, isCommunity);
        }

        // Initial copy and view types are pushed into the list every time, whether it was reused
        // or newly created.
        mTraderCardsListFragment.setInitialParams(mInitialCopyType, mInitialViewType);

        // The replace is added only if the list is not already resumed. If it is showing, the
        // transaction is returned unchanged, and the caller commits it with at most its animations
        // set.
        return !mTraderCardsListFragment.isResumed() ? replaceTopFragment(fragmentTransaction, mTraderCardsListFragment, TRADER_CARDS_LIST_FRAGMENT_TAG) : fragmentTransaction;
    }

    public FragmentTransaction toTradeMode(FragmentTransaction fragmentTransaction) {
        // An existing trade fragment is reused: first the field, then a restored instance found by
        // tag, and a new one only if neither exists.
        if (mTradeModeHomeFragment == null) {
            mTradeModeHomeFragment = (TradeModeHomeFragment) getFm().findFragmentByTag(TRADE_MODE_FRAGMENT_TAG);

            if (mTradeModeHomeFragment == null) {
                mTradeModeHomeFragment = new TradeModeHomeFragment();
            }
        }

        return !mTradeModeHomeFragment.isResumed() ? replaceTopFragment(fragmentTransaction, mTradeModeHomeFragment, TRADE_MODE_FRAGMENT_TAG) : fragmentTransaction;
    }

    private FragmentTransaction replaceTopFragment(FragmentTransaction fragmentTransaction, Fragment replacingFragment, String tag) {
        // Tagging the replacement lets toSocialMode and toTradeMode find it by tag after a
        // restore.
        return (replacingFragment != null) ? fragmentTransaction.replace(R.id.hl_home_container, replacingFragment, tag) : fragmentTransaction;
    }

    @Override
    public void onPanelExpanded() {
        // Expanding hands the selected state from the trade fragment to the bottom panel;
        // onPanelCollapsed does the reverse.
        if (isInTradeMode()) {
            mTradeModeHomeFragment.onDeselected();
        }

        if (mHomeBottomFragment != null) {
            mHomeBottomFragment.onSelected();
        }

        if (mHomeFragmentListener != null) {
            mHomeFragmentListener.onPanelExpanded();
        }

        SirixAnalytics.getEventTracker().viewAccountSummary();
    }

    @Override
    public void onPanelCollapsed() {
        if (isInTradeMode()) {
            mTradeModeHomeFragment.onSelected();
        }

        if (mHomeBottomFragment != null) {
            mHomeBottomFragment.onDeselected();
        }

        if (mHomeFragmentListener != null) {
            mHomeFragmentListener.onPanelCollapsed();
        }
    }

    public void onPeriodChanged(int positionInList){
        if (mHomeLayout != null && isInTradeMode()){
            mTradeModeHomeFragment.onPeriodChanged(positionInList);
        }
    }

    public boolean isInTradeMode() {
        // Trade mode means the trade fragment exists and is resumed, so between committing its
        // transaction and its resume this still reports false.
        return mTradeModeHomeFragment != null && mTradeModeHomeFragment.isResumed();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        switch (id) {
            case APP_MODE_LOADER_ID:
                loader = ContentFacade.getSettingsContentFacade().getAppModeLoader(getActivity().getApplicationContext());
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader results are dropped while the fragment is not resumed; mode changes go through
        // fragment transactions.
        if (!isResumed()) {
            return;
        }

        switch (loader.getId()) {
            case APP_MODE_LOADER_ID:
                updateAppMode(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private AppMode getCurrentMode() {
        // Returns TRADE if the trade fragment is resumed, else SOCIAL if the list is resumed, else
        // null, which means nothing is on top yet, such as on the first load.
        return (mTradeModeHomeFragment != null) && mTradeModeHomeFragment.isResumed() ? AppMode.TRADE : (mTraderCardsListFragment != null) && mTraderCardsListFragment.isResumed() ? AppMode.SOCIAL : null;
    }

    private String getCurrentSocialNicknameFilter() {
        // A list that is not resumed counts as having no filter, so while trade mode is showing
        // this returns null.
        return (mTraderCardsListFragment != null) && mTraderCardsListFragment.isResumed() ? mTraderCardsListFragment.getNickname() : null;
    }

    private void updateAppMode(Cursor cursor) {
        SettingsContentFacade settingsContentFacade = ContentFacade.getSettingsContentFacade();

        AppMode newMode = settingsContentFacade.getAppMode(cursor);
        String nicknameFilter = settingsContentFacade.getNicknameFilter(cursor);
        boolean isCommunity = settingsContentFacade.isCommunity(cursor);

        // For a community chain, the current list's nickname is pushed as the parent before the
        // list is replaced; a non-community load clears the chain.
        if (isCommunity) {
            saveParentTraderNicknameForCommunityChain();
        }
        else {
            if (mFullProfileStackManager != null) {
                mFullProfileStackManager.clear();
            }
        }

        if (newMode != null) {
            AppMode currentMode = getCurrentMode();

            String currentNicknameFilter = getCurrentSocialNicknameFilter();

            boolean isSocialProfileMode = currentMode == AppMode.SOCIAL && currentNicknameFilter != null;

            boolean isNewModeSocialProfileMode = newMode == AppMode.SOCIAL && nicknameFilter != null;

            // Entering a profile view (SOCIAL with a nickname) from a non-profile view records the
            // current mode as the back target. Leaving profile view clears it. Going from profile
            // to profile keeps it.
            if (isNewModeSocialProfileMode && !isSocialProfileMode) {
                setBackStackMode(currentMode);
            }
            else
            if (!isNewModeSocialProfileMode) {
                setBackStackMode(null);
            }

            // The community flag then overrides the target: SOCIAL if a list exists. For a
            // non-community load, TRADE is set only when the current list is a community list and
            // the parent stack is empty.
            if (isCommunity) {
                setBackStackModeForCommunityFullProfile();
            }
            else {
                setBackStackModeForParentTraderFullProfile();
            }

            boolean currentModeIsNotNew = currentMode != newMode;

            // Branches in order: nothing on top, so build the new mode directly; SOCIAL with a
            // changed filter, so replace the list; mode differs, so toggle; same filter, so
            // refresh the existing list. Example: showing SOCIAL with filter null and loading
            // SOCIAL "abc" takes the second branch with a right slide and a new list.
            if (currentMode == null) {
                FragmentTransaction fragmentTransaction = getFm().beginTransaction();

                if (newMode == AppMode.SOCIAL) {
                    if (nicknameFilter != null) {
                        // A first load straight into a profile has no previous mode, so SOCIAL is
                        // used as the back target if none is set.
                        if (mTraderCardsListFragmentBackStackMode == null) {
                            setBackStackMode(AppMode.SOCIAL);
                        }
                    }

                    fragmentTransaction = toSocialMode(fragmentTransaction, nicknameFilter, mTraderCardsListFragmentBackStackMode, isCommunity);
                }
                else {
                    fragmentTransaction = toTradeMode(fragmentTransaction);
                }

                fragmentTransaction.commit();
            }
            else
            if (newMode == AppMode.SOCIAL && !equalStrings(currentNicknameFilter, nicknameFilter)) {
                FragmentTransaction fragmentTransaction = getFm().beginTransaction();

                if (isNewModeSocialProfileMode) {
                    // The slide is to the right when opening a profile, and to the left when
                    // returning to an unfiltered list.
                    fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                }
                else {
                    fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
                }

                fragmentTransaction = toSocialMode(fragmentTransaction, nicknameFilter, mTraderCardsListFragmentBackStackMode, isCommunity);

                fragmentTransaction.commit();
            }
            else
            if (currentModeIsNotNew) {
                // Reached when the modes differ but the filter does not, such as TRADE to SOCIAL
                // with no filter (the trade view's filter reads as null) or SOCIAL to TRADE;
                // switchMode toggles based on isInTradeMode.
                switchMode(true, false);
            }
            else
            if (equalStrings(currentNicknameFilter, nicknameFilter) && mTraderCardsListFragment != null) {
                // Same mode and same filter, so the list is kept and only its full-profile state
                // is refreshed with the pending initial types.
                mTraderCardsListFragment.updateFullProfileState(mInitialCopyType, mInitialViewType);
            }

            mInitialCopyType = null;
            mInitialViewType = null;
        }
    }

    private void saveParentTraderNicknameForCommunityChain() {
        if (mTraderCardsListFragment != null) {
            mFullProfileStackManager.putTraderNicknameInStack(mTraderCardsListFragment.getNickname());
        }
    }

    private void setBackStackModeForCommunityFullProfile() {
        if (mTraderCardsListFragment != null) {
            setBackStackMode(AppMode.SOCIAL);
        }
    }

    private void setBackStackModeForParentTraderFullProfile() {
        if (mTraderCardsListFragment != null && mTraderCardsListFragment.isCommunity() && mFullProfileStackManager.isEmpty()) {
            setBackStackMode(AppMode.TRADE);
        }
    }

    private void setBackStackMode(AppMode mode) {
        mTraderCardsListFragmentBackStackMode = mode;
    }

    // Null-safe equality: two nulls are equal, one null is not, otherwise compareTo decides.
    private boolean equalStrings(String string1, String string2) {
        if ((string1 == null) && (string2 == null)) {
            return true;
        }

        if ((string1 == null) || (string2 == null)) {
            return false;
        }

        return string1.compareTo(string2) == 0;
    }

    // Toggles relative to isInTradeMode: from trade it shows an unfiltered social list with no
    // back-stack mode, otherwise it shows trade. When animated it slides right when leaving trade
    // and left otherwise, and logs the matching analytics event.
    public void switchMode(boolean isAnimated, boolean isAddedToBackStack) {
        boolean isTradeMode = isInTradeMode();

        FragmentTransaction fragmentTransaction = getFm().beginTransaction();

        if (isAnimated) {
            if (isTradeMode) {
                fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            }
            else {
                fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        }

        if (isTradeMode) {
            fragmentTransaction = toSocialMode(fragmentTransaction, null, null);
        }
        else {
            fragmentTransaction = toTradeMode(fragmentTransaction);
        }

        if (isTradeMode) {
            SirixAnalytics.getEventTracker().fromTraderToSocial();
        }
        else {
            SirixAnalytics.getEventTracker().fromSocialToTrader();
        }

        if (isAddedToBackStack) {
            fragmentTransaction = fragmentTransaction.addToBackStack(null);
        }

        fragmentTransaction.commit();
    }

    public void collapsePanel() {
        if (mHomeLayout != null) {
            mHomeLayout.collapsePanel();
        }
    }

    public boolean isTraderCardsListFragmentFilteredByNickname() {
        return mTraderCardsListFragment != null && mTraderCardsListFragment.getNickname() != null;
    }

    public AppMode getTraderCardsListFragmentBackStackMode() {
        String parentNickname = mFullProfileStackManager.getTraderNickname();

        AppMode backStackMode;

        // If the list shows the parent nickname from the stack, going back ends the community
        // chain: TRADE is returned and the stack is cleared. Otherwise the list's own back mode is
        // used, with TRADE as the fallback.
        if (mTraderCardsListFragment != null && mTraderCardsListFragment.getNickname() != null && mTraderCardsListFragment.getNickname().equals(parentNickname)) {
            backStackMode = AppMode.TRADE;

            mFullProfileStackManager.clear();
        }
        else
        if (mTraderCardsListFragment != null && mTraderCardsListFragment.getBackStackMode() != null) {
            backStackMode = mTraderCardsListFragment.getBackStackMode();
        }
        else {
            backStackMode = AppMode.TRADE;
        }

        return backStackMode;
    }

    public String getLastTraderNicknameInStack() {
        return mFullProfileStackManager.pollTraderNickname();
    }

    public void setPositionsFragmentSocialMode(boolean isSocialMode) {
        if (mHomeBottomFragment != null) {
            mHomeBottomFragment.setPositionsFragmentSocialMode(isSocialMode);
        }
    }

    public void prepareFullProfile(CopyType copyType, ViewType viewType) {
        // The types wait here until updateAppMode applies them; collapsing the panel then brings
        // the top container into view.
        mInitialCopyType = copyType;
        mInitialViewType = viewType;

        collapsePanel();
    }

    public void openAccountSummary(PositionPagerAdapter.Page page) {
        if (mHomeLayout != null) {
            // The panel is expanded before the group is chosen, and nothing happens if the view
            // has not been created.
            mHomeLayout.expandPanel();

            long deferral = -1L;

            selectPositionsGroup(page, deferral);
        }
    }
}
