/*
 * Runs the screen shown after login. It wraps the inherited event dispatcher so that chart range,
 * mode switch and tutorial events are handled here first, and every other event falls back to the
 * previous dispatcher. Two cursor loaders deliver the app mode and the current social user. An
 * AutoLoginManager built in onCreate tracks a login still running: while it needs login, onResume
 * registers the balance listener and the trading-data UI listener. Those listeners and onSocialMe
 * each mark one piece as loaded. Join screens are started for a result, which refreshes the
 * traders list and leads to the social tutorials or to a congratulation fragment.
 */
package com.zenredor.sirix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.View;

import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.chart.ChartFragment;
import com.zenredor.sirix.home.HomeFragment;
import com.zenredor.sirix.login.AutoLoginManager;
import com.zenredor.sirix.login.AutoLoginManagerImpl;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.TradingDataNotificationListener;
import com.zenredor.sirix.model.frontend.data.BalanceSummary;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.periodicity.PeriodicityFragment;
import com.zenredor.sirix.social.join.joinscreen.CongratulationJoinFragment;
import com.zenredor.sirix.social.join.joinscreen.CongratulationJoinFragmentListener;
import com.zenredor.sirix.social.join.joinscreen.JoinActivity;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenManager;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenType;
import com.zenredor.sirix.social.join.toggle.SocialToggle;
import com.zenredor.sirix.social.join.toggle.Toggle;
import com.zenredor.sirix.tutorial.NormalTutorialHelper;
import com.zenredor.sirix.tutorial.TutorialHelper;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.tutorial.TutorialPreferences;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;

import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

/**
 * The main screen after login: the home fragment in trade or social mode, the side menu, the mode
 * toggle, the landscape chart screen on rotation, the join screens of the social community and the
 * tutorials. When the login screen handed over a login still running (auto-login), the login is
 * complete once social state, positions and balance have arrived.
 */
public class MainActivity extends AccountActivity implements JoinScreenManager,
        PeriodicityFragment.PeriodicityFragmentListener, AutoLoginManager.Listener,
        TradingDataNotificationListener.Listener, CongratulationJoinFragmentListener {

    /**
     * Loader ids answered by onCreateLoader and onLoadFinished. Any other id goes to the
     * superclass, so these must not clash with the ids it uses.
     */
    private static final int APP_MODE_LOADER_ID = 3001;
    private static final int SOCIAL_ME_LOADER_ID = 3002;
    /**
     * Request code that onActivityResult matches to recognise the join screen's result.
     */
    private static final int JOIN_REQUEST_CODE = 3003;

    /**
     * Built in onCreate and read by onResume, onPause's counterpart onSaveInstanceState and the
     * loader callbacks, so none of them may run before onCreate.
     */
    private AutoLoginManager mAutoLoginManager;
    /**
     * Created lazily on the first menu of an environment with social support, then reused each
     * time the menu is rebuilt after the app mode loads.
     */
    private Toggle mToggle;

    /**
     * Registered only while a login still needs data. The first balance marks the balance as
     * loaded whatever it holds. A failure leaves the flag unset, so the login stays incomplete
     * until a later balance arrives.
     */
    private final IDataProvider.OnNewDataListener<BalanceSummary> mBalanceSummaryListener = new IDataProvider.OnNewDataListener<BalanceSummary>() {
        @Override
        public void onNewData(BalanceSummary balanceSummary) {
            mAutoLoginManager.setBalanceLoaded(true);
        }

        @Override
        public void onFailed(RequestFailedInfo failedInfo) {
        }
    };

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_main;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_main;
    }

    @Override
    protected boolean isRootLevel() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A login still running comes with the start event's data, or with the saved state.
        Bundle loginState = savedInstanceState != null ? savedInstanceState
                : EventBus.extract(getIntent().getBundleExtra(EventBus.EXTRA_EVENT));
        // On recreation the saved state is used instead of the intent. onSaveInstanceState copied
        // the login state into it while the login still needed data.
        mAutoLoginManager = new AutoLoginManagerImpl(loginState, this,
                AppSingletons.getEnvironmentService().getEnvironment().isCrmSupported());

        // Hello tutorials are shown once for each account.
        if (savedInstanceState == null && TutorialManager.shouldShowHelloTutorial()) {
            // Runs only on first creation, so a rotation does not mark the hello tutorials new a
            // second time. They are marked NEW and then recorded as shown for the first time.
            TutorialManager.markHelloTutorials(TutorialPreferences.TutorialStatus.NEW);
            TutorialManager.setFirstShowHelloTutorial();
        }

        // The dispatcher in place before this activity replaces it. Events that the switch below
        // does not handle are passed to it, so its behaviour is kept.
        final EventDispatcher base = getCustomService(EventDispatcher.class.getName());
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override
            public boolean onNewEvent(int eventId, Bundle data) {
                // Each handled case returns true, so the six events here never reach the base
                // dispatcher.
                switch (eventId) {
                    case R.id.ev_update_chart:
                        // The landscape chart's range, back from the landscape screen.
                        updateChart(data);
                        return true;
                    case R.id.ev_trade_mode:
                        // In trade mode the floating button comes back only while the account
                        // screen is hidden. Both modes then send the next tutorial step with the
                        // default delay.
                        if (!isAccountScreenVisible()) {
                            showFabIcon();
                        }
                        TutorialManager.sendTutorialMessage(MainActivity.this, R.id.ev_show_next_tutorial,
                                TutorialManager.DEFAULT_TUTORIAL_DELAY);
                        return true;
                    case R.id.ev_social_mode:
                        hideFabIcon();
                        TutorialManager.sendTutorialMessage(MainActivity.this, R.id.ev_show_next_tutorial,
                                TutorialManager.DEFAULT_TUTORIAL_DELAY);
                        return true;
                    case R.id.ev_show_next_tutorial:
                    // Both showing the next tutorial and finishing one re-check which tutorials
                    // should run for the current mode.
                    case R.id.ev_tutorial_finished:
                        runTutorials();
                        return true;
                    case R.id.ev_reset_tutorials:
                        closeDrawer();
                        // Every tutorial is marked NEW before runTutorials, so the check starts
                        // again from the first one.
                        TutorialManager.markAllTutorials(TutorialPreferences.TutorialStatus.NEW);
                        // The welcome tutorial points at the logo, which it hid when it ended.
                        findViewById(R.id.home_logo).setVisibility(View.VISIBLE);
                        runTutorials();
                        return true;
                }
                return base.onNewEvent(eventId, data);
            }
        });

        // initLoader reuses a loader that survived a configuration change, so after a rotation the
        // cursors reach onLoadFinished again without a new query.
        getSupportLoaderManager().initLoader(APP_MODE_LOADER_ID, null, this);
        getSupportLoaderManager().initLoader(SOCIAL_ME_LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are added only while the login still needs data. Positions arrive through
        // the trading-data listener (onNewDataReceivedEvent), and the balance through
        // mBalanceSummaryListener.
        if (mAutoLoginManager.isNeedLogin()) {
            AppSingletons.getBalanceSummaryProvider().addOnNewDataListener(mBalanceSummaryListener);
            AppSingletons.getTradingDataNotificationListener().setUiListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both listeners are removed whether or not onResume added them, so no callback reaches a
        // paused screen.
        AppSingletons.getBalanceSummaryProvider().removeOnNewDataListener(mBalanceSummaryListener);
        AppSingletons.getTradingDataNotificationListener().setUiListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A login still running is taken up again by the recreated screen.
        if (mAutoLoginManager.isNeedLogin()) {
            // The login state is read again from the starting intent's event data. putAll flattens
            // its keys into outState, so onCreate can read the saved bundle the same way it reads
            // the extracted one.
            Bundle loginState = EventBus.extract(getIntent().getBundleExtra(EventBus.EXTRA_EVENT));
            if (loginState != null) {
                outState.putAll(loginState);
            }
        }
    }

    /**
     * Returns false while the home fragment is not attached. runTutorials then takes the social
     * branch.
     */
    public boolean isInTradeMode() {
        HomeFragment homeFragment = getHomeFragment();
        return homeFragment != null && homeFragment.isInTradeMode();
    }

    private void runTutorials() {
        if (isInTradeMode()) {
            TutorialManager.checkForTutorialsToRun(this, new NormalTutorialHelper());
        } else {
            TutorialManager.checkForSocialTutorialsToRun(this);
        }
    }

    /**
     * The range comes from ev_update_chart's data under MIN_X and MAX_X. A null bundle or a
     * missing chart leaves the chart unchanged. A missing key in a present bundle reads as 0.0,
     * since Bundle.getDouble returns 0.0 for an absent key.
     */
    private void updateChart(Bundle data) {
        HomeFragment homeFragment = getHomeFragment();
        ChartFragment chartFragment = homeFragment != null ? homeFragment.getChartFragment() : null;
        if (chartFragment != null && data != null) {
            chartFragment.updateChartView(data.getDouble(ChartFragment.MIN_X), data.getDouble(ChartFragment.MAX_X));
        }
    }

    /**
     * The landscape screen shows the chart of the selected instrument in its current range.
     */
    @Override
    protected void startHomeHorizontalActivity() {
        HomeFragment homeFragment = getHomeFragment();
        ChartFragment chartFragment = homeFragment != null ? homeFragment.getChartFragment() : null;
        if (chartFragment != null) {
            Bundle args = getInstrumentArgs();
            Bundle chartState = new Bundle();
            // The chart's own saved state is nested under CHART_BUNDLE next to the instrument
            // arguments, so the landscape screen opens on the same view. Nothing is sent when
            // there is no chart.
            chartFragment.onSaveInstanceState(chartState);
            args.putBundle(ChartFragment.CHART_BUNDLE, chartState);
            EventBus.send(getContext(), R.id.ev_home_horizontal, args);
        }
    }

    @Override
    public void onPeriodChanged(int period) {
        // The period picked in the periodicity picker is forwarded to the home fragment. It is
        // dropped if the fragment is not attached.
        HomeFragment homeFragment = getHomeFragment();
        if (homeFragment != null) {
            homeFragment.onPeriodChanged(period);
        }
    }

    // ------------------------------------------------------------------------------ master card

    @Override
    public boolean isMasterCardShown() {
        // True only in social mode, and only while the trader cards list is filtered by a
        // nickname.
        HomeFragment homeFragment = getHomeFragment();
        return homeFragment != null && !homeFragment.isInTradeMode()
                && homeFragment.isTraderCardsListFragmentFilteredByNickname();
    }

    @Override
    public AppMode getMasterCardBackStackMode() {
        return getHomeFragment().getTraderCardsListFragmentBackStackMode();
    }

    /**
     * The trader whose profile the shown one was opened from, if any.
     */
    @Override
    protected String getNickname() {
        return getHomeFragment().getLastTraderNicknameInStack();
    }

    // ------------------------------------------------------------------------------ action bar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without social support no toggle is added, and the menu is only the superclass's.
        if (AppSingletons.getEnvironmentService().getEnvironment().isSocialSupported()) {
            if (mToggle == null) {
                mToggle = new SocialToggle();
            }
            // mAppMode is set by the app-mode loader, which then invalidates the menu, so the
            // toggle is redrawn with the newly loaded mode.
            mToggle.show(menu, this, mAppMode);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Nothing more to do: each menu item's event decides whether the drawer closes.
     */
    @Override
    public void onNavigationMenuItemClicked() {
    }

    // ------------------------------------------------------------------------------ loaders

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case APP_MODE_LOADER_ID:
                return ContentFacade.getSettingsContentFacade().getAppModeLoader(getApplicationContext());
            case SOCIAL_ME_LOADER_ID:
                return ContentFacade.getUsersContentFacade().getSocialMe(getApplicationContext());
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case APP_MODE_LOADER_ID:
                // Invalidating the menu rebuilds it through onCreateOptionsMenu, which passes the
                // new mode to the toggle.
                mAppMode = ContentFacade.getSettingsContentFacade().getAppMode(data);
                supportInvalidateOptionsMenu();
                break;
            case SOCIAL_ME_LOADER_ID:
                onSocialMe(data);
                break;
            default:
                super.onLoadFinished(loader, data);
                break;
        }
    }

    private void onSocialMe(Cursor user) {
        setUserDataToNavigationMenu(user);
        // A value above 0 puts the positions list in social mode. The code below treats -1 as a
        // state not known yet.
        int socialEnabled = ContentFacade.getUsersContentFacade().isSocialEnabled(user);
        setPositionsFragmentSocialMode(socialEnabled > 0);
        // As on the login screen: a social brand waits until the user's social state is known.
        if (socialEnabled != -1 || Brand.DEFAULT_MODE != AppMode.SOCIAL) {
            // Worked cases: a state of 0 or 1 marks social as loaded for any brand. A state of -1
            // marks it only when the brand's default mode is not SOCIAL, so a social brand keeps
            // waiting for a later cursor.
            mAutoLoginManager.setSocialLoaded(true);
        }
        // The social screens read the user's social state (joined, regulated, copy limits) from the
        // social model: it is fetched again whenever the stored social user changes.
        if (socialEnabled != -1) {
            // Runs on every delivery of a known state. On success the traders list is refreshed if
            // the home fragment is attached. A failure is ignored.
            SocialManager.getInstance().getCurrentUserData(new SocialManager.IGetCurrentUserData() {
                @Override
                public void onGetCurrentUserDataSuccess(SocialUserDetailsDataObject socialUserDetailsDataObject) {
                    HomeFragment homeFragment = getHomeFragment();
                    if (homeFragment != null) {
                        homeFragment.refreshTradersList();
                    }
                }

                @Override
                public void onGetCurrentUserDataFail() {
                }
            });
        }
    }

    // ------------------------------------------------------------------------------ auto-login

    @Override
    public void onNewDataReceivedEvent() {
        // Each trading-data notification received while the login runs counts as positions loaded.
        mAutoLoginManager.setPositionsLoaded(true);
    }

    @Override
    public void onLoginProcessComplete() {
        // Once every piece has loaded, both listeners are removed here as well as in onPause,
        // which ends the login tracking at once. The subscription to notifications follows the
        // completed login.
        AppSingletons.getBalanceSummaryProvider().removeOnNewDataListener(mBalanceSummaryListener);
        AppSingletons.getTradingDataNotificationListener().setUiListener(null);
        AppSingletons.getLoginService().subscribeForNotifications();
    }

    /**
     * A new account logged in for the first time: its tutorials tell the account number.
     */
    @Override
    public void onAccountRegistered(final boolean isReal, final String accountId) {
        // This helper carries the new account's id and type into the tutorial check, in place of
        // the NormalTutorialHelper that runTutorials uses.
        TutorialManager.checkForTutorialsToRun(this, new TutorialHelper() {
            @Override
            public String getAccountId() {
                return accountId;
            }

            @Override
            public boolean isRealAccount() {
                return isReal;
            }
        });
    }

    // ------------------------------------------------------------------------------ join screens

    @Override
    public void showJoinScreen(JoinScreenType type) {
        // All four entry points go through startJoinActivity. Null arguments leave their extras
        // out of the intent.
        startJoinActivity(type, null, null, null);
    }

    @Override
    public void showJoinScreen(JoinScreenType type, String copiedOrWatchedNickname) {
        startJoinActivity(type, copiedOrWatchedNickname, null, null);
    }

    @Override
    public void showRejoinScreen(String nickname, String avatarFileName) {
        startJoinActivity(JoinScreenType.REJOIN_WELCOME_BACK, null, nickname, avatarFileName);
    }

    @Override
    public void showRejoinScreen(JoinScreenType type, String nickname, String avatarFileName, String copiedOrWatchedNickname) {
        startJoinActivity(type, copiedOrWatchedNickname, nickname, avatarFileName);
    }

    private void startJoinActivity(JoinScreenType type, String copiedOrWatchedNickname, String nickname, String avatarFileName) {
        Intent intent = new Intent(this, JoinActivity.class);
        // The screen type goes under the plain key "data", unlike the other extras, which use
        // JoinActivity's constants.
        intent.putExtra("data", type);
        if (copiedOrWatchedNickname != null) {
            intent.putExtra(JoinActivity.COPIED_OR_WATCHED_NICKNAME, copiedOrWatchedNickname);
        }
        if (nickname != null) {
            // The avatar is sent only together with a rejoined nickname, and it may itself be
            // null.
            intent.putExtra(JoinActivity.REJOINED_NICKNAME, nickname);
            intent.putExtra(JoinActivity.REJOINED_AVATAR, avatarFileName);
        }
        // Started for a result so that onActivityResult can refresh the list and choose the
        // follow-up screen.
        startActivityForResult(intent, JOIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data does nothing beyond the superclass.
        if (requestCode == JOIN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            HomeFragment homeFragment = getHomeFragment();
            if (homeFragment != null) {
                homeFragment.refreshTradersList();
            }
            // The tutorial flag takes precedence over the joined nickname. If both extras are set,
            // only the tutorials run and no congratulation screen is added.
            if (data.getBooleanExtra(JoinActivity.SHOW_SOCIAL_TUTORIAL, false)) {
                TutorialManager.markSocialTutorials(TutorialPreferences.TutorialStatus.NEW);
                TutorialManager.checkForSocialTutorialsToRun(this);
            } else if (data.hasExtra(JoinActivity.JOINED_NICKNAME)) {
                // The congratulation fragment is added into R.id.container. startSocialTutorial
                // later removes whatever fragment is in that container.
                getFm().beginTransaction().add(R.id.container, CongratulationJoinFragment.getInstance(
                        data.getStringExtra(JoinActivity.JOINED_NICKNAME), data.getStringExtra(JoinActivity.JOINED_AVATAR))).commit();
            }
        }
    }

    /**
     * The congratulation screen's button: the screen closes and the social tutorials start.
     */
    @Override
    public void startSocialTutorial() {
        // commitNow applies the removal immediately, before the tutorial check runs, rather than
        // later as commit would.
        getFm().beginTransaction().remove(getFm().findFragmentById(R.id.container)).commitNow();
        TutorialManager.markSocialTutorials(TutorialPreferences.TutorialStatus.NEW);
        TutorialManager.checkForSocialTutorialsToRun(this);
    }
}
