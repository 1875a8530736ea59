/*
 * Shared lifecycle for every screen. onCreate applies the saved language and theme before
 * super.onCreate, registers services in a map keyed by name, checks the session and starts the
 * login status loader. onResume makes this activity the one target of the shared popup manager,
 * connection handler and content event listener, and starts the closed positions loader. onPause
 * sets those targets back to null and destroys that loader, so only the screen in front gets these
 * callbacks. Popups built with newAction carry a type and a bundle, and these come back through
 * onPopupActionPerform to repeat a failed operation.
 */
package com.zenredor.sirix.basics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.SirixApplication;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.deeplinks.DeepLinksManager;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.external_events.ExternalEventsManager;
import com.zenredor.sirix.login.LoginActivity;
import com.zenredor.sirix.model.backend.data.MarginStatus;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.BaseFollowerEvent;
import com.zenredor.sirix.model.content.events.ContentEventListener;
import com.zenredor.sirix.model.frontend.providers.MarginStatusProvider;
import com.zenredor.sirix.model.techservices.login.LoginResult;
import com.zenredor.sirix.model.techservices.login.LoginStatusLoader;
import com.zenredor.sirix.model.techservices.messagehandler.ConnectionHandlerListener;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.Shared.Shared;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.PopupAction;
import com.zenredor.sirix.widgets.popup.PopupManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import veldedor.collections.Indexed;
import veldedor.core.BundleBuilder;
import veldedor.customservice.CustomServiceResolver;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;
import veldedor.eventbus.EventDispatcherInflater;

/**
 * Base of every screen: theme and language from the settings, the toolbar, the event dispatcher
 * read from {@link #getEventDispatcherXmlId()}, the main action bar item (deposit on a real
 * account, trade for real on a demo one), the popups of the current screen and their actions, and
 * the session: the model's connection and content events reach the resumed screen through the
 * callbacks below, a failed (silent) login sends the user back to the login screen, and closed
 * positions reported by the server reach {@link #onPositionClosed(Position)}.
 */
public abstract class BaseActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        CustomServiceResolver, ConnectionHandlerListener, ContentEventListener.Listener,
        PopupManager.OnPopupManagerListener {

    /**
     * Loader ids of this base; subclasses use ids of their own (0, 1001, 1003, 1004).
     */
    private static final int LOGIN_STATUS_LOADER_ID = 2001;
    /**
     * This loader uses the activity's own Cursor callbacks. It is started in onResume and
     * destroyed in onPause, while the login loader stays for the whole life of the activity.
     */
    private static final int NEW_CLOSED_POSITIONS_LOADER_ID = 2002;

    /**
     * Keys of the login screen's start extras: an event id and the failure to show.
     */
    private static final String LOGIN_EVENT_KEY = "data";
    /**
     * performReLogin puts the event id under the first key and a RequestFailedInfo under this one.
     */
    private static final String LOGIN_FAILURE_KEY = "parcel";

    /**
     * Keys of the retry action of a failed avatar update.
     */
    private static final String NICKNAME_KEY = "nickname";
    /**
     * onFailUpdateAvatar writes these keys and the UPDATE_AVATAR branch of onPopupActionPerform
     * reads them, so both sides must use the same names.
     */
    private static final String AVATAR_KEY = "avatar";

    /**
     * Filled by putCustomService and read by getCustomService. Class names serve as keys, and
     * putting the same name again replaces the earlier service.
     */
    private final Map<String, Object> mCustomServices = new HashMap<>();
    /**
     * Stays null until a setContentView call finds a Toolbar with the id toolbar in the layout.
     */
    private Toolbar mToolBar;
    /**
     * Starts true, so the screen counts as paused until its first onResume.
     */
    private boolean mIsPaused = true;

    /**
     * The language and theme this screen was built in.
     */
    private String mLanguage;
    /**
     * Both values are set in onCreate and compared with the settings in onResume to decide whether
     * to recreate the screen.
     */
    private int mTheme;

    /**
     * These callbacks live in a separate object because the activity itself already serves as the
     * Cursor callbacks, and this loader produces a LoginResult instead.
     */
    private final LoaderManager.LoaderCallbacks<LoginResult> mLoginStatusCallbacks = new LoaderManager.LoaderCallbacks<LoginResult>() {
        @Override
        public Loader<LoginResult> onCreateLoader(int id, Bundle args) {
            // getContext here resolves to the enclosing activity, because the anonymous class has
            // no getContext of its own.
            return new LoginStatusLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<LoginResult> loader, LoginResult result) {
            // A successful (re)login keeps the screen; a failed one ends the session here.
            if (result != null && !result.isSuccess()) {
                // Example: a failure that carries info shows the message resource of that info,
                // and a failure without info falls back to session_expired.
                RequestFailedInfo failedInfo = result.getFailedInfo();
                performReLogin(failedInfo != null ? failedInfo.getMessageResId() : R.string.session_expired);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoginResult> loader) {
        }
    };

    /**
     * The aed_* file whose dispatcher handles this screen's events; 0 for none.
     */
    public int getEventDispatcherXmlId() {
        // With 0, onCreate registers no EventDispatcher service.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setTheme and super.onCreate, so that anything inflated during creation
        // already uses the new locale.
        applyLanguage();
        // The theme is stored in mTheme for the onResume check. setTheme has to come before
        // super.onCreate and before the content is inflated, or it has no effect.
        setTheme(mTheme = AppSingletons.getSettingsManager().getTheme());
        // Cleared because this creation already uses the current settings.
        AppSingletons.getSettingsManager().setRecreateScheduled(false);
        super.onCreate(savedInstanceState);

        // Callers get this through getCustomService(FragmentManager.class.getName()).
        putCustomService(FragmentManager.class.getName(), getFm());
        int eventDispatcherXmlId = getEventDispatcherXmlId();
        if (eventDispatcherXmlId != 0) {
            // Only screens that name a dispatcher resource get this service; for all others, a
            // lookup under this name returns null.
            putCustomService(EventDispatcher.class.getName(), EventDispatcherInflater.inflate(this, eventDispatcherXmlId));
        }

        // The session is checked before the login loader starts. performReLogin may already have
        // finished this screen by then, but the loader is still initialised.
        manageSession(savedInstanceState);
        initLoginLoader();
    }

    /**
     * The language chosen in the settings; a screen recreated after a change shows it, and a
     * screen resumed after a change is recreated (onResume).
     */
    private void applyLanguage() {
        // mLanguage is recorded even when it is empty, so onResume compares against the same
        // value. An empty language leaves the locale unchanged.
        String language = mLanguage = AppSingletons.getSettingsManager().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            updateLocale(getResources(), locale);
            // Both the activity's resources and the application's resources get the locale, so
            // text read through either context is in that language.
            updateLocale(getApplicationContext().getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        // The configuration is copied first, so the resources' current configuration is not
        // changed in place before updateConfiguration runs.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar can only be found once the layout is set, so both setContentView variants
        // look it up right afterwards.
        initToolBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolBar();
    }

    /**
     * The layout's toolbar, when it has one, becomes the action bar; screens below the root level
     * get the up arrow.
     */
    private void initToolBar() {
        View toolBar = findViewById(R.id.toolbar);
        // instanceof also rejects null, so a layout without a toolbar leaves mToolBar unchanged.
        if (toolBar instanceof Toolbar) {
            mToolBar = (Toolbar) toolBar;
            setSupportActionBar(mToolBar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(!isRootLevel());
            }
        }
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public Context getContext() {
        return this;
    }

    public FragmentManager getFm() {
        return getSupportFragmentManager();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCustomService(String name) {
        // Returns null for an unknown name. A wrong T is not caught here and fails later with a
        // ClassCastException where the caller uses the value.
        return (T) mCustomServices.get(name);
    }

    public void putCustomService(String name, Object service) {
        mCustomServices.put(name, service);
    }

    /**
     * Root screens (the login screen, the main screen) have no up navigation.
     */
    protected boolean isRootLevel() {
        return false;
    }

    /**
     * Screens with the main action bar item show deposit or trade for real in the action bar.
     */
    protected boolean hasMainActionBarItem() {
        return true;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        ((SirixApplication) getApplication()).getUserSessionTracker().handleActivityResumed();

        // The previous screen's onPause set these to null, and this screen now takes them over
        // until its own onPause.
        AppSingletons.getPopupManager().setActivity(this);
        AppSingletons.getConnectionHandler().setListener(this);
        AppSingletons.getContentEventListener().setUiListener(this);
        // initLoader reuses a loader with this id if one exists, or otherwise creates it through
        // onCreateLoader. Each load then reaches onLoadFinished.
        getSupportLoaderManager().initLoader(NEW_CLOSED_POSITIONS_LOADER_ID, null, this);
        // A screen left while the language or theme changed is built anew in the new one.
        if (!TextUtils.equals(mLanguage, AppSingletons.getSettingsManager().getLanguage())
                || mTheme != AppSingletons.getSettingsManager().getTheme()) {
            // recreate runs onCreate again, where applyLanguage and setTheme read the new values.
            // Example: the settings language changed while this screen was paused, so mLanguage
            // differs and the screen is rebuilt.
            recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        ((SirixApplication) getApplication()).getUserSessionTracker().handleActivityPaused();

        // Cleared so that popups and model callbacks never go to a screen in the background.
        AppSingletons.getPopupManager().setActivity(null);
        AppSingletons.getConnectionHandler().setListener(null);
        AppSingletons.getContentEventListener().setUiListener(null);
        // Destroyed so that it is built anew on the next resume, which means closed positions are
        // reported only while a screen is in front.
        getSupportLoaderManager().destroyLoader(NEW_CLOSED_POSITIONS_LOADER_ID);
    }

    // ------------------------------------------------------------------------------ session

    /**
     * A screen restored after its process ended has no session, so the user logs in again.
     */
    protected void manageSession(Bundle savedInstanceState) {
        // Runs only when the screen is restored from saved state; a first start is not checked
        // here.
        if (savedInstanceState != null && AppSingletons.getLoginService().getSession() == null) {
            performReLogin(R.string.session_expired);
        }
    }

    /**
     * Watches the login status the model records, so a failed silent login ends this screen.
     */
    protected void initLoginLoader() {
        // Uses its own callbacks and a different id from the closed positions loader, so both can
        // share one LoaderManager.
        getSupportLoaderManager().initLoader(LOGIN_STATUS_LOADER_ID, null, mLoginStatusCallbacks);
    }

    /**
     * Ends the session and opens the login screen, which shows the message instead of logging in
     * again by itself.
     */
    protected void performReLogin(int textResource) {
        ((SirixApplication) getApplication()).dirtyPerformLogout();
        AppSingletons.getContainer().unSetAutoLogin();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LOGIN_EVENT_KEY, R.id.ev_error_in_logining);
        // The login screen receives the error event and a SESSION_EXPIRED failure whose message is
        // textResource.
        intent.putExtra(LOGIN_FAILURE_KEY, new RequestFailedInfo(RequestFailReason.SESSION_EXPIRED, textResource, 0));
        // Called before startActivity, so this screen and the ones below it are gone and back from
        // the login screen does not return into the ended session.
        clearActivityBackStack();
        startActivity(intent);
    }

    /**
     * Closes this screen and the ones below it in the task.
     */
    protected void clearActivityBackStack() {
        finishAffinity();
    }

    /**
     * Runs what a deep link or an external link asked for, once the home screen has rates.
     */
    public void onExternalEventsReady() {
        DeepLinksManager deepLinksManager = ((SirixApplication) getApplication()).getDeepLinksManager();
        // Every queued deep link operation runs before the external event does.
        while (!deepLinksManager.isEmpty()) {
            deepLinksManager.runQueuedOperation(this);
        }
        ExternalEventsManager.getInstance().executeEvent(this);
    }

    @Override
    public void onSessionExpired() {
        // Starts a silent login instead of ending the session at once. Its outcome reaches
        // mLoginStatusCallbacks, and a failure there calls performReLogin.
        ContentFacade.getLoginContentFacade().silentLogin(AppSingletons.getLoginExecutor());
    }

    /**
     * The server asked for a new session: trading data restarts on the session of a silent login.
     */
    @Override
    public void onReconnectionRequired() {
        AppSingletons.getTradingDataService().requestNewSession();
    }

    /**
     * Requests go on to the next trading server of the environment.
     */
    @Override
    public void onAttemptToNewServer() {
        TradingEnvironment environment = AppSingletons.getEnvironmentService().getEnvironment();
        // Without an environment, nothing switches.
        if (environment != null) {
            environment.useNextUrl(TradingEnvironment.Type.TRADING);
        }
    }

    @Override
    public void onConnectivityChanged(boolean connectivityAvailable) {
    }

    // ------------------------------------------------------------------------------ loaders

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the closed positions loader is built here. The login loader has its own callbacks,
        // and any other id gets null.
        switch (id) {
            case NEW_CLOSED_POSITIONS_LOADER_ID:
                return ContentFacade.getPositionsContentFacade().getNewClosedPositionsLoader(this);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // getPositionsFromCursor reads from the row the cursor is on.
        if (loader.getId() == NEW_CLOSED_POSITIONS_LOADER_ID && data != null && data.moveToFirst()) {
            Indexed<Position> positions = ContentFacade.getPositionsContentFacade().getPositionsFromCursor(data);
            // An empty cursor fails moveToFirst above and reports nothing.
            for (int i = 0; i < positions.size(); i++) {
                Position position = positions.get(i);
                // Marked first, so the reloaded cursor no longer holds it.
                ContentFacade.getPositionsContentFacade().markClosedPositionNotNew(this, position.getId());
                onPositionClosed(position);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * A position the server reported closed; nothing by default.
     */
    protected void onPositionClosed(Position position) {
    }

    // ------------------------------------------------------------------------------ action bar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the superclass's result, but adding the item forces true so the menu is shown.
        boolean shown = super.onCreateOptionsMenu(menu);
        if (hasMainActionBarItem()) {
            // Real accounts get the deposit item and demo accounts get trade for real. Only
            // deposit is handled in onOptionsItemSelected; trade_real goes on to
            // super.onOptionsItemSelected.
            MenuItem item = AppSingletons.getEnvironmentService().getEnvironment().isReal()
                    ? menu.add(Menu.NONE, R.id.deposit, Menu.NONE, R.string.deposit)
                    : menu.add(Menu.NONE, R.id.trade_real, Menu.NONE, R.string.trade_for_real);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            shown = true;
        }
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On a root screen, home falls through to the superclass.
                if (!isRootLevel()) {
                    onBackPressed();
                    return true;
                }
                break;
            case R.id.deposit:
                // The click is recorded together with whether the account is on margin call before
                // the deposit page opens.
                SirixAnalytics.getEventTracker().depositIconClicked(isOnMarginCall());
                openDeposit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isOnMarginCall() {
        MarginStatusProvider provider = AppSingletons.getMarginStatusProvider();
        // Without data, the account does not count as on margin call; otherwise MarginStatus.isOk
        // judges a copy of the data.
        return provider.hasData() && !MarginStatus.isOk(provider.copyAllData());
    }

    private void openDeposit() {
        IWebViewLinkHelper webViewLinkHelper = new WebViewLinkHelper();
        // Built from the helper's deposit link, server address, session id and language.
        // Brand.OPEN_DEPOSIT_IN_BROWSER is passed on to WebBrowserActivity unchanged.
        String depositUrl = Shared.depositOrTradeForRealUrl(getContext(), webViewLinkHelper.getBaseDepositLink(),
                webViewLinkHelper.getServerUrl(), webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());
        startActivity(WebBrowserActivity.getStartIntent(this, getString(R.string.deposit), depositUrl, Brand.OPEN_DEPOSIT_IN_BROWSER));
    }

    // ------------------------------------------------------------------------------ popups

    @Override
    public void onPopupShow(String message) {
    }

    @Override
    public void onPopupDismiss(boolean isByUserActionPerform) {
    }

    @Override
    public void onAddPopupView(View view, boolean startActor) {
    }

    @Override
    public void onRemovePopupView(View view, boolean startActor) {
    }

    /**
     * Retry actions reopen the screen of the failed operation with its data; the others repeat
     * the failed request.
     */
    @Override
    public void onPopupActionPerform(IPopupAction action) {
        // The bundle is null for actions created without one, such as LEAVE_COMMUNITY. Of the
        // branches below, only UPDATE_AVATAR reads from it; the others hand it to EventBus as it
        // is.
        Bundle bundle = action.getBundle();
        switch (action.getType()) {
            case START_NEW_ORDER:
                EventBus.send(getContext(), R.id.ev_order, bundle);
                break;
            case START_EDIT_POSITION:
                EventBus.send(getContext(), R.id.ev_edit_position_details, bundle);
                break;
            case START_CLOSE_POSITION:
                EventBus.send(getContext(), R.id.ev_close_position, bundle);
                break;
            case START_EDIT_PENDING_POSITION:
                EventBus.send(getContext(), R.id.ev_edit_pending_order_details, bundle);
                break;
            case START_DELETE_PENDING_POSITION:
                EventBus.send(getContext(), R.id.ev_delete_order, bundle);
                break;
            case UNLINK_POSITION:
                EventBus.send(getContext(), R.id.ev_unlink_position, bundle);
                break;
            case UPDATE_AVATAR:
                // Reads the keys that onFailUpdateAvatar wrote into the retry bundle.
                ContentFacade.getUsersContentFacade().updateAvatar(bundle.getString(NICKNAME_KEY), bundle.getString(AVATAR_KEY));
                break;
            case LEAVE_COMMUNITY:
                ContentFacade.getUsersContentFacade().leaveCommunity();
                break;
            // The ACCEPT_ types of the OK buttons, like any other type, end here and do nothing.
            default:
                break;
        }
    }

    private static PopupAction newAction(IPopupAction.Type type, String name, Bundle bundle) {
        // Builds the button of a failure popup. Its type and bundle come back to
        // onPopupActionPerform when the user taps it.
        PopupAction action = new PopupAction();
        action.setType(type);
        action.setActionName(name);
        action.setBundle(bundle);
        return action;
    }

    // ------------------------------------------------------------------------------ content events

    @Override
    public void onCopySuspended(String bodyMessage, String hintMessage) {
        AppUtils.showFailurePopup(bodyMessage, hintMessage,
                newAction(IPopupAction.Type.ACCEPT_COPY_SUSPENDED_ACCEPTED, getString(R.string.ok), null), null);
    }

    @Override
    public void onCopyDiversityExceeded(String bodyMessage, String hintMessage) {
        AppUtils.showFailurePopup(bodyMessage, hintMessage,
                newAction(IPopupAction.Type.ACCEPT_DIVERSITY_EXCEEDED_ACCEPTED, getString(R.string.ok), null), null);
    }

    @Override
    public void onActionCouldNotBePerformed(String bodyMessage, String hintMessage) {
        AppUtils.showFailurePopup(bodyMessage, hintMessage, null, null);
    }

    @Override
    public void onUnknownServiceError(RequestFailedInfo requestFailedInfo) {
        // The message is resolved against this activity's resources, so it follows the applied
        // locale.
        AppUtils.showFailurePopup(requestFailedInfo.getMessage(getResources()), null, null, null);
    }

    @Override
    public void onSuccessUnlinkPosition(String instrumentName, int action) {
        // Example: a buy action picks the buy string and any other action picks sell, and both are
        // then formatted with the instrument name.
        String actionName = getString(CommonUtils.isBuy(action) ? R.string.buy : R.string.sell);
        AppUtils.showSuccessPopup(getString(R.string.instrument_action_position, instrumentName, actionName), null, null, null);
    }

    @Override
    public void onFailedUnlinkPosition(Position position) {
        // The position travels under "data" in the retry bundle, which onPopupActionPerform
        // forwards unchanged with ev_unlink_position.
        AppUtils.showFailurePopup(getString(R.string.this_action_could_not_be_performed_please_try_again), null,
                newAction(IPopupAction.Type.UNLINK_POSITION, getString(R.string.try_again),
                        new BundleBuilder("data", position).get()), null);
    }

    @Override
    public void onRemoveFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult) {
        // All four follower events share one handler, and the master nickname is not used.
        onFollowerAction(copyActionResult);
    }

    @Override
    public void onCopyFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult) {
        onFollowerAction(copyActionResult);
    }

    @Override
    public void onUncopyFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult) {
        onFollowerAction(copyActionResult);
    }

    @Override
    public void onWatchFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult) {
        onFollowerAction(copyActionResult);
    }

    /**
     * The lists show a done copy or watch themselves; a failed one is told in a popup.
     */
    private void onFollowerAction(BaseFollowerEvent.CopyActionResult copyActionResult) {
        // Only FAILED shows a popup; every other result does nothing here.
        if (copyActionResult == BaseFollowerEvent.CopyActionResult.FAILED) {
            AppUtils.showFailurePopup(getString(R.string.this_action_could_not_be_performed_please_try_again), null, null, null);
        }
    }

    /**
     * Registration screens override it; a failed registration concerns no other screen.
     */
    @Override
    public void onFailCreateAccount() {
    }

    @Override
    public void onSuccessUpdateAvatar() {
    }

    @Override
    public void onFailUpdateAvatar(String nickname, String avatarName) {
        // The retry action keeps the nickname and avatar, so UPDATE_AVATAR can send the same
        // request again.
        AppUtils.showFailurePopup(getString(R.string.something_went_wrong), getString(R.string.please_try_again_or_contact_your_support),
                newAction(IPopupAction.Type.UPDATE_AVATAR, getString(R.string.try_again),
                        new BundleBuilder().put(NICKNAME_KEY, nickname).put(AVATAR_KEY, avatarName).get()), null);
    }

    @Override
    public void onSuccessLeaveCommunity() {
    }

    @Override
    public void onFailLeaveCommunity(String errorCode) {
        // Retry needs no bundle because leaveCommunity takes no arguments.
        AppUtils.showFailurePopup(getString(R.string.something_went_wrong), getString(R.string.please_try_again_or_contact_your_support),
                newAction(IPopupAction.Type.LEAVE_COMMUNITY, getString(R.string.try_again), null), null);
    }
}
