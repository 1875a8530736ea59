/*
 * Runs the login screen. It binds the login form, the environment chooser and the account-creation
 * link, starts logins through the login content facade, and opens the home screen once the session
 * is ready. A button or guest login restarts the LoginStatusLoader. A successful result starts the
 * social-mode loader and subscribes to notifications; a failed one goes to handleFailedLogin,
 * which may stay silent while other trading URLs remain. checkIfLoginComplete opens the home
 * screen only after login success, a balance summary, new trading data and the social-mode check
 * have all arrived. Stored valid credentials with auto-login instead start the login and hand off
 * to the home screen at once, and an interrupted flag kept in preferences blocks completion and
 * the reuse of credentials.
 */
package com.zenredor.sirix.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.SirixApplication;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.common.NetworkUtils;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.TradingDataNotificationListener;
import com.zenredor.sirix.model.frontend.data.BalanceSummary;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.model.techservices.login.LoginResult;
import com.zenredor.sirix.model.techservices.login.LoginStatusLoader;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.selfregistration.crmsession.CreateAccountLinkClickListenerImpl;
import com.zenredor.sirix.selfregistration.crmsession.CrmSessionHolderImpl;
import com.zenredor.sirix.selfregistration.crmsession.CrmStatusHolder;
import com.zenredor.sirix.selfregistration.crmsession.CrmStatusHolderImpl;
import com.zenredor.sirix.selfregistration.crmsession.SessionManager;
import com.zenredor.sirix.selfregistration.crmsession.SessionManagerImpl;
import com.zenredor.sirix.selfregistration.crmsession.SessionView;
import com.zenredor.sirix.selfregistration.crmsession.SessionViewImpl;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.BlockTouchListener;
import com.zenredor.sirix.utils.SirixDialogFragment;
import com.zenredor.sirix.utils.TextViewBinder;
import com.zenredor.sirix.v2.Managers.AppsFlyerManager;
import com.zenredor.sirix.v2.Shared.SharedData;
import com.zenredor.sirix.view.HorizontalChooser;
import com.zenredor.sirix.view.ecogallery.EcoGalleryAdapterView;
import com.zenredor.sirix.widgets.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import veldedor.adapter.AdapterExt;
import veldedor.core.BundleBuilder;
import veldedor.core.Global;
import veldedor.eventbus.EventBus;

/**
 * One object takes the LoginResult and Cursor loader callbacks, trading-data notifications,
 * account-creation, network and AppsFlyerManager callbacks, and the LoginScreen calls, so all of
 * them share the flags and views below.
 */
public class LoginFragment extends BaseFragment implements TradingDataNotificationListener.Listener, LoaderManager.LoaderCallbacks<Cursor>, CreateAccountListener, ChangeNetworkListener, LoginScreen, AppsFlyerManager.IAppsFlyerManagerListener {

    /**
     * Tag for the upgrade dialog that handleFailedLogin shows when the reason is
     * UNSUPPORTED_VERSION.
     */
    private static final String UPDATE_DIALOG_TAG = "update_version";
    /**
     * Preferences key for whether the last login was interrupted; rememberIsLoginInterrupted
     * writes it and isLoginWasInterrupted reads it with a default of false.
     */
    private static final String INTERRUPT = "interrupt";

    /**
     * Loader ids shared by one LoaderManager, so they must stay distinct: ids 0 and 1 go through
     * this fragment's Cursor callbacks, and id 3 is created only by mLoginResultLoaderCallbacks.
     */
    private static final int SOCIAL_LOADER_ID = 0;
    private static final int CRM_SESSION_STATUS_LOADER = 1;
    private static final int LOGIN_LOADER_ID = 3;
    private static final int APPS_FLYER_ID = 4;

    /**
     * Labels sent to analytics in handleSuccessLogin, picked by whether the current environment
     * isReal().
     */
    private static final String REAL_ENVIRONMENT = "Live";
    private static final String DEMO_ENVIRONMENT = "Demo";

    private ImageView mLogo;
    private TextView mErrorText;
    private LinearLayout mWelcomeAbroadLayout;
    private TextView mWelcomeAbroadMessageTextView;
    private TextView mLogin;
    private TextView mPassword;
    private HorizontalChooser mEnvironmentHorizontalChooser;
    private Button mLoginButton;
    private ScrollView mScrollView;
    /**
     * Last failure reported. handleSuccessLogin clears it, and onNetworkUp retries silently only
     * while its reason is UNABLE_TO_CONNECT_TO_SERVER.
     */
    private RequestFailedInfo mRequestFailedInfo;
    private CrmStatusHolder mCrmStatusHolder;
    private SessionManager mSessionManager;
    private SessionView mSessionView;
    private TextView mForgotPassword;

    /**
     * Set by invalidCredentials before the failure is handled and cleared on a visible success; it
     * is read only through isInvalidCredentials.
     */
    private boolean mIsInvalidCredentials;
    /**
     * Failures since the last reset. handleFailedLogin compares it with the trading URL count to
     * stay silent on early connection failures, and the button handler and onLoginFinished reset
     * it to zero.
     */
    private int mFailureCount;
    /**
     * How many more trading URLs onAttemptToNewServer may switch to. It starts at the URL count
     * minus one, so with three URLs two more attempts follow the first.
     */
    private int mEnvironmentsCount;

    /**
     * Holds the environment names shown in the chooser; getSelectedEnvironmentName maps the
     * chooser position back to a name through it.
     */
    private AdapterExt<String, View> mEnvironmentsAdapter;
    /**
     * Blocks completion while the social-mode answer is pending. performLogin sets it from the
     * brand mode and onSocialLoaderFinishedLoading narrows it.
     */
    private boolean mWaitingForSocial;
    /**
     * One-shot gate. A visible success sets it and checkIfLoginComplete clears it before starting
     * home, so home is started once per success.
     */
    private boolean mIsLoginSuccess;
    /**
     * Completion flags set by BalanceSummaryListener and onNewDataReceivedEvent, each only while
     * the fragment is visible.
     */
    private boolean mIsBalanceSummaryLoaded;
    private boolean mIsPositionsLoaded;
    private BalanceSummaryListener mBalanceSummaryListener;

    @Override
    protected int getLayoutId() {
        // Base layout with a scroll view and a loading overlay; onCreateView inflates the login
        // form into its scroll_view.
        return R.layout.f_scrolled_container_with_loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called to add the guest-login item.
        setHasOptionsMenu(true);
        mBalanceSummaryListener = new BalanceSummaryListener();
        // Kept apart from this fragment's Cursor callbacks because LoaderCallbacks is typed by
        // result, and this loader delivers LoginResult.
        mLoginResultLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoginResult>() {

            @Override
            public Loader<LoginResult> onCreateLoader(int id, Bundle args) {
                // Only LOGIN_LOADER_ID yields a loader; any other id gets null.
                switch (id) {
                    case LOGIN_LOADER_ID:
                        return new LoginStatusLoader(getContext());
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<LoginResult> loader, LoginResult data) {
                // Null results are ignored. On success the loader is destroyed before handling, so
                // a later initLoader with the same id builds a new loader instead of handing back
                // this result.
                if(loader.getId() == LOGIN_LOADER_ID) {
                    if(data != null) {
                        if(data.isSuccess()) {
                            getLoaderManager().destroyLoader(LOGIN_LOADER_ID);
                            handleSuccessLogin();
                        } else  {
                            handleFailedLogin(data.getFailedInfo());
                        }
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<LoginResult> loader) {}
        };

        // Registers this fragment so AppsFlyerManager can call showAppsFlyer, which opens the
        // registration screen.
        AppsFlyerManager.getInstance().setAppsFlyerManagerListener(this);
    }

    /**
     * Analytics gets the account id and the Live or Demo label on every success. The rest runs
     * only when the fragment is visible, attached and not interrupted: it sets the success flag
     * and starts the social loader, whose result reaches checkIfLoginComplete.
     */
    private void handleSuccessLogin() {
        mRequestFailedInfo = null;
        SirixAnalytics.setAccountId(ContentFacade
                .getLoginContentFacade()
                .getStoredCredentials(AppSingletons.getLoginExecutor())
                .getLogin());
        SirixAnalytics.setEnvironment(
                AppSingletons
                        .getEnvironmentService()
                        .getEnvironment()
                        .isReal() ? REAL_ENVIRONMENT : DEMO_ENVIRONMENT);
        // A success that arrives after interruptLogin or while hidden leaves mIsLoginSuccess
        // false, so checkIfLoginComplete can never open the home screen from it.
        if (isVisible() && isAdded() && !isLoginWasInterrupted()) {
            mIsLoginSuccess = true;
            mIsInvalidCredentials = false;
            Monitoring.loggedIn(AppSingletons.getAccountProvider().getAccount().toString());
            getLoaderManager().initLoader(SOCIAL_LOADER_ID, null, LoginFragment.this);
            AppSingletons.getLoginService().subscribeForNotifications();
        }
    }

    /**
     * Counts every failure, even one it then ignores. It returns early when there is no failure
     * info or the fragment has lost its context, fragment manager or resources, and otherwise
     * tracks the failure in analytics before deciding what to show.
     */
    private void handleFailedLogin(RequestFailedInfo failedInfo) {
        mFailureCount++;
        mRequestFailedInfo = failedInfo;
        if (failedInfo == null
                || getContext() == null
                || getFm() == null
                || getResources() == null) {
            return;
        }
        trackLoginFail(failedInfo.getAnalyticsMessage(getContext().getResources()));
        // Connection failures stay silent until the failure count reaches the trading URL count.
        // With three URLs, failures one and two return here and the third falls through to the
        // error display.
        if (failedInfo.getFailReason() == RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER
                && mFailureCount < getSelectedEnvironment().getUrlsCount(TradingEnvironment.Type.TRADING)) {
            return; //we need to make multiple request when unable to connect to server
        }
        if (isVisible()) {
            if (!isLoginWasInterrupted()) {
                // Stored credentials are dropped after a shown failure unless the user
                // interrupted, since in that case onViewCreated clears them anyway.
                ContentFacade.getLoginContentFacade().clearCredentials(AppSingletons.getLoginExecutor());    //clear on failure
            }
            // An unsupported version gets a dialog: OK opens the store page and Exit finishes the
            // activity. Any other reason shows its message in the error text.
            if (failedInfo.getFailReason() == RequestFailReason.UNSUPPORTED_VERSION) {
                final SirixDialogFragment dialogFragment = (SirixDialogFragment) Fragment.instantiate(getContext(), SirixDialogFragment.class.getName(),
                        new BundleBuilder().put("title",
                                String.format(getString(R.string.continue_trading_with_the_latest_version_of_name_click_ok_to_upgrade_to_the_new_version),
                                        getString(R.string.brand_name)))
                                .put("positive.button.text", getString(R.string.ok))
                                .put("negative.button.text", getString(R.string.exit))
                                .get());

                dialogFragment.setAlertDialogCallback(new SirixDialogFragment.AlertDialogCallback() {
                    @Override
                    public void onPositiveButtonClick(View clickedButton) {
                        gotoGooglePlay();
                    }

                    @Override
                    public void onNegativeButtonClick(View clickedButton) {
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel() {}
                });

                dialogFragment.show(getFm(), UPDATE_DIALOG_TAG);
            } else {
                setError(failedInfo.getMessage(getResources()));
            }
            // Hides the loader and resets both counters so the next attempt starts with a fresh
            // retry budget.
            onLoginFinished();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The form is attached into the base layout's scroll_view so ScrollDown can scroll it
        // above the keyboard.
        inflater.inflate(R.layout.v_login_form, (ViewGroup) view.findViewById(R.id.scroll_view), true);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewDataReceivedEvent() {
        // New trading data counts toward completion only while the fragment is visible.
        if(isVisible()) {
            mIsPositionsLoaded = true;
            checkIfLoginComplete();
        }
    }

    /**
     * Created in onCreate and passed to every initLoader call for LOGIN_LOADER_ID.
     */
    private LoaderManager.LoaderCallbacks<LoginResult> mLoginResultLoaderCallbacks;

    /**
     * Shows the welcome block and fills the form from stored credentials, then logs in at once
     * with a bundle that marks a real account and carries its login id.
     */
    @Override
    public void onRealAccountCreated() {
        showSuccessInfo(getString(R.string.you_now_have_a_real_account));
        Credentials credentials = getStoredCredentials();
        if (credentials != null) {
            startLoginingInMainActivity(true, credentials.getLogin());
        }
    }

    /**
     * Selects the first environment among indices 0 and 1 whose isReal() is true; null entries are
     * skipped.
     */
    private void selectRealEnv() {
        for (int i = 0; i < 2; i++) {
            TradingEnvironment tradingEnvironment = TradingEnvironment.getByIndex(i);
            if (tradingEnvironment != null && tradingEnvironment.isReal()) {
                selectEnvironment(tradingEnvironment);
                break;
            }
        }
    }

    /**
     * Same flow as onRealAccountCreated, but the bundle marks the account as demo.
     */
    @Override
    public void onDemoAccountCreated() {
        showSuccessInfo(getString(R.string.you_now_have_a_demo_account_you_can_practice_with));
        Credentials credentials = getStoredCredentials();
        if (credentials != null) {
            startLoginingInMainActivity(false, credentials.getLogin());
        }
    }

    /**
     * Selects the first environment among indices 0 and 1 that is not real.
     */
    private void selectDemoEnv() {
        for (int i = 0; i < 2; i++) {
            TradingEnvironment tradingEnvironment = TradingEnvironment.getByIndex(i);
            if (tradingEnvironment != null && !tradingEnvironment.isReal()) {
                selectEnvironment(tradingEnvironment);
                break;
            }
        }
    }

    /**
     * Order of steps: show the welcome block, shrink the logo margin, set the message, then copy
     * stored credentials into the form.
     */
    private void showSuccessInfo(String accountTypeMessage) {
        showWelcomeAbroad();
        reduceLogoTopMargin();
        setAccountTypeMessage(accountTypeMessage);
        setFields();
    }

    private void showWelcomeAbroad() {
        if (mWelcomeAbroadLayout != null) {
            mWelcomeAbroadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the logo's top margin for the small dimension so the welcome block fits; requestLayout
     * applies the changed params.
     */
    private void reduceLogoTopMargin() {
        if (mLogo != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLogo.getLayoutParams();
            int logoMarginResourceId = R.dimen.logo_margin_small;
            int topMargin = getContext().getResources().getDimensionPixelSize(logoMarginResourceId);
            lp.topMargin = topMargin;
            mLogo.requestLayout();
        }
    }

    private void setAccountTypeMessage(String message) {
        if (mWelcomeAbroadMessageTextView != null) {
            mWelcomeAbroadMessageTextView.setText(message);
        }
    }

    /**
     * Unlike onViewCreated, this does not check isValid; it fills each field only when its stored
     * value is non-null and always selects the stored environment.
     */
    private void setFields() {
        if (isCredentialsStored()) {
            Credentials credentials = getStoredCredentials();
            String id = credentials.getLogin();
            if (id != null) {
                mLogin.setText(id);
            }
            String password = credentials.getPassword();
            if (password != null) {
                mPassword.setText(password);
            }
            selectEnvironment(credentials.getEnvironmentName());
        }
    }

    @Override
    public void onNetworkUp() {
        // Retries silently only after a connection failure; other failures wait for the user.
        if (mRequestFailedInfo != null && mRequestFailedInfo.getFailReason() == RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER) {
            ContentFacade.getLoginContentFacade().silentLogin(AppSingletons.getLoginExecutor());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance listener and UI listener are removed again in onPause. The start time is
        // reset so a failure is measured from this resume, and initLoader reuses an existing CRM
        // loader rather than making a new one.
        AppSingletons.getBalanceSummaryProvider().addOnNewDataListener(mBalanceSummaryListener);
        mLoginStartTime = System.currentTimeMillis();
        AppSingletons.getTradingDataNotificationListener().setUiListener(this);
        getLoaderManager().initLoader(CRM_SESSION_STATUS_LOADER, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without these removals, data arriving while paused would still set the completion flags.
        AppSingletons.getBalanceSummaryProvider().removeOnNewDataListener(mBalanceSummaryListener);
        AppSingletons.getTradingDataNotificationListener().setUiListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mLogo = (ImageView) view.findViewById(R.id.logo);
        mWelcomeAbroadLayout = (LinearLayout) view.findViewById(R.id.welcome_abroad);
        mWelcomeAbroadMessageTextView = (TextView) view.findViewById(R.id.welcome_abroad_message);
        mLogin = (TextView) view.findViewById(R.id.login);
        mPassword = (TextView) view.findViewById(R.id.password);
        mErrorText = (TextView) view.findViewById(R.id.error);
        mEnvironmentHorizontalChooser = (HorizontalChooser) view.findViewById(R.id.environment);
        // Only checked when valid credentials are prefilled; nothing else reads it.
        final CheckBox rememberMe = (CheckBox) view.findViewById(R.id.remember_me);
        mLoginButton = (Button) view.findViewById(R.id.login_button);
        mForgotPassword = (TextView) view.findViewById(R.id.forgot_password);
        // Runs before initEnvironment so that mSessionManager exists when the chooser's selection
        // listener calls onSelectEnvironment.
        initSessionManager(view, mErrorText);
        initEnvironment();

        mFailureCount = 0;
        mLoginButton.setOnClickListener(new LockableClickListener() {
            @Override
            public void onClickFiltered(View v) {
                handleLoginButtonClick();
            }
        });
        // Prefills login, password and environment only for valid stored credentials; otherwise
        // the default environment is selected.
        if (isCredentialsStored()) {
            Credentials credentials = getStoredCredentials();
            if (credentials.isValid()) {
                mLogin.setText(credentials.getLogin());
                mPassword.setText(credentials.getPassword());
                selectEnvironment(credentials.getEnvironmentName());
                rememberMe.setChecked(true);
            } else {
                selectEnvironment(TradingEnvironment.getDefault());
            }
        } else {
            selectEnvironment(TradingEnvironment.getDefault());
        }
        // On focus, click or any global layout of the scroll view, this posts a scroll by one full
        // screen height after 300 ms; ScrollView clamps it, so the view ends at the bottom of the
        // form.
        final class ScrollDown implements View.OnFocusChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) onClick(v);
            }

            @Override
            public void onClick(View v) {
                postDelayed(new Runnable() {
                    @Override public void run() {
                        if(isVisible()) {
                            mScrollView.scrollBy(0, getResources().getDisplayMetrics().heightPixels);
                        }
                    }
                }, 300);
            }

            /**
             * Global layout fires on every layout pass, such as when the keyboard resizes the
             * window, and each pass schedules another scroll.
             */
            @Override public void onGlobalLayout() {
                onClick(mLogin);
            }
        }
        ScrollDown scrollDown = new ScrollDown();
        mLogin.setOnFocusChangeListener(scrollDown);
        mLogin.setOnClickListener(scrollDown);
        mPassword.setOnFocusChangeListener(scrollDown);
        mPassword.setOnClickListener(scrollDown);
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(scrollDown);
        // The keyboard's Done action on the password field clicks the login button, so it goes
        // through the same filtered click path.
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mLoginButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // The underline span covers the whole text, from index 0 to its length.
        String forgotPasswordText = "Forgot Password?";
        SpannableString content = new SpannableString(forgotPasswordText);
        content.setSpan(new UnderlineSpan(), 0, forgotPasswordText.length(), 0);
        mForgotPassword.setText(content);

        // The link starts out in the layout's own visibility state and is made visible only when
        // the helper returns a non-null URL.
        IWebViewLinkHelper linkHelper = new WebViewLinkHelper();
        String url = linkHelper.getForgotPasswordLink();
        if(linkHelper != null && url != null) {
            mForgotPassword.setVisibility(View.VISIBLE);
        }
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is fetched again at click time rather than reusing the one read during
                // setup.
                Context context = getContext();
                IWebViewLinkHelper linkHelper = new WebViewLinkHelper();
                String url = linkHelper.getForgotPasswordLink();
                Intent intent = WebBrowserActivity.getStartIntent(context, "Forgot Password", url, false);
                context.startActivity(intent);
            }
        });

        // Stored credentials go one of four ways: cleared after an interruption; auto-login when
        // valid and the auto-login flag is set; kept when restored after creating an account;
        // otherwise cleared.
        if (isCredentialsStored()) {
            Credentials credentials = getStoredCredentials();
            if (isLoginWasInterrupted()) {
                clearCredentials();
            } else if (credentials.isValid() && ContentFacade.getLoginContentFacade().isAutoLogin()) {
                // Gives auto-login the same retry budget as a button login before handing off to
                // the home screen.
                mEnvironmentsCount = getSelectedEnvironment().getUrlsCount(TradingEnvironment.Type.TRADING) - 1;
                startLoginingInMainActivity();
            } else if (isRestoredAfterCreatingAccount(credentials, savedInstanceState)) {

            } else {
                clearCredentials();
            }
        }

        // Event id comes from the launching intent's "data" extra; 0 means no event.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            int eventId = bundle.getInt("data");
            if (eventId != 0) {
                switch (eventId) {
                    case R.id.ev_error_in_logining:
                        mRequestFailedInfo = null;
                        if (bundle.getParcelable("parcel") != null) {
                            final RequestFailedInfo requestFailedInfo = bundle.getParcelable("parcel");
                            if (requestFailedInfo != null) {
                                // setError does nothing unless the fragment is visible, so the
                                // message is posted 250 ms later instead of being set inside
                                // onViewCreated.
                                Global.getUiHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setError(requestFailedInfo.getMessage(getResources()));
                                    }
                                }, 250);
                            }
                        }
                        break;
                    case R.id.ev_create_demo_account_success_result:
                        onDemoAccountCreated();
                        break;
                    case R.id.ev_create_real_account_success_result:
                        onRealAccountCreated();
                        break;
                }
            }
        }
    }

    /**
     * Order matters. Offline it shows an error and stops. Otherwise it restarts the login loader,
     * marks the start time, sets the auto-login flag that performLogin requires, sets the URL
     * budget, resets failures and logs in.
     */
    private void handleLoginButtonClick() {
        if (isVisible()) {
            if (!NetworkUtils.isConnected()) {
                mErrorText.setVisibility(View.VISIBLE);
                mErrorText.setText(R.string.check_internet_connection_and_try_again);
                CommonUtils.hideSoftKeyboard(getContext(), getActivity().getWindow());
                return;
            }
            // Destroying before initLoader forces a new LoginStatusLoader, so a result from an
            // earlier attempt is not delivered again.
            getLoaderManager().destroyLoader(LOGIN_LOADER_ID);
            getLoaderManager().initLoader(LOGIN_LOADER_ID, null, mLoginResultLoaderCallbacks);
            mLoginStartTime = System.currentTimeMillis();
            ContentFacade.getLoginContentFacade().setAutoLoginFlag();
            mEnvironmentsCount = getSelectedEnvironment().getUrlsCount(TradingEnvironment.Type.TRADING) - 1;
            mFailureCount = 0;
            performLogin();
        }
    }

    private boolean isCredentialsStored() {
        return ContentFacade.getLoginContentFacade().isCredentialsStored(AppSingletons.getLoginExecutor());
    }

    private Credentials getStoredCredentials() {
        return ContentFacade.getLoginContentFacade().getStoredCredentials(AppSingletons.getLoginExecutor());
    }

    private void clearCredentials() {
        ContentFacade.getLoginContentFacade().clearCredentials(AppSingletons.getLoginExecutor());
    }

    private void initSessionManager(View parentView, TextView errorTextView) {
        RelativeLayout registrationLayout = (RelativeLayout) parentView.findViewById(R.id.dont_have_an_account);
        TextView dontHaveAnAccountTextView = (TextView) parentView.findViewById(R.id.dont_have_an_account_text);
        String createAccountLabel = getString(R.string.create_account);
        String dontHaveAnAccountText = getString(R.string.dont_have_an_account_yet, createAccountLabel);
        View loading = getViewHolder().get(R.id.loading);
        mSessionView = new SessionViewImpl(registrationLayout, dontHaveAnAccountTextView, createAccountLabel, dontHaveAnAccountText, loading, errorTextView);
        mSessionManager = new SessionManagerImpl(getContext(), mSessionView, new CreateAccountLinkClickListenerImpl(getContext(), mSessionView));
    }

    /**
     * True only for a restored fragment whose stored login and password are non-null but whose
     * environment name is empty.
     */
    private boolean isRestoredAfterCreatingAccount(Credentials credentials, Bundle savedInstanceState) {
        return savedInstanceState != null
                && credentials.getLogin() != null && credentials.getPassword() != null && TextUtils.isEmpty(credentials.getEnvironmentName());
    }

    private void selectEnvironment(String environmentName) {
        TradingEnvironment environment = TradingEnvironment.getByName(environmentName);
        selectEnvironment(environment);
    }

    /**
     * In right-to-left layouts the chooser index is mirrored: with two environments, index 0
     * becomes 2 - 0 - 1 = 1.
     */
    private void selectEnvironment(TradingEnvironment env) {
        if (mEnvironmentHorizontalChooser != null) {
            int index = env.getIndex();
            if (CommonUtils.isRtl()) {
                index = TradingEnvironment.getCount() - index - 1;
            }
            mEnvironmentHorizontalChooser.setSelection(index);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The guest item is handled in onOptionsItemSelected through R.id.login_guest.
        menu.add(Menu.NONE, R.id.login_guest, Menu.NONE, R.string.login_as_guest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case R.id.login_guest:
                // Offline, the error is shown and the item is reported as not handled; no login
                // starts.
                if (!NetworkUtils.isConnected()) {
                    mErrorText.setVisibility(View.VISIBLE);
                    mErrorText.setText(R.string.check_internet_connection_and_try_again);
                    isHandled = false;
                } else {
                    performLoginGuest();
                    isHandled = true;
                }
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    /**
     * apply() writes asynchronously, but later getBoolean calls on the same preferences already
     * see the new value.
     */
    private void rememberIsLoginInterrupted(boolean isInterrupted) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(INTERRUPT, isInterrupted);
        editor.apply();
    }

    private boolean isLoginWasInterrupted() {
        return getPrefs().getBoolean(INTERRUPT, false);
    }

    protected void performLogin() {
        // In social brand mode, completion waits until the social loader answers.
        mWaitingForSocial = Brand.DEFAULT_MODE == AppMode.SOCIAL;
        rememberIsLoginInterrupted(false);
        AppSingletons.getTradingDataService().prepareToRestartAfterGettingNewSession();
        ViewUtils.hideImm(getActivity());
        Credentials credentials = new Credentials(mLogin.getText().toString(),
                mPassword.getText().toString(),
                getSelectedEnvironmentName());
        // Field errors are shown first. The login is sent only when the facade accepts the
        // credentials and the auto-login flag is set; otherwise nothing else happens here.
        showErrorMessageIfCredentialsNotValid(credentials);
        if (ContentFacade.getLoginContentFacade().isCredentialsValid(credentials) && ContentFacade.getLoginContentFacade().isAutoLogin()) {
            mLoginStartTime = System.currentTimeMillis();
            showLoadingIndicator();
            ContentFacade.getLoginContentFacade().performLogin(AppSingletons.getLoginExecutor(), credentials, true);
        }
    }

    /**
     * Starts the login and moves to the home screen at once with the given bundle, without waiting
     * for a result. If the form's credentials are invalid, neither happens.
     */
    private void startLoginingInMainActivity(Bundle bundle) {
        rememberIsLoginInterrupted(false);
        AppSingletons.getTradingDataService().prepareToRestartAfterGettingNewSession();
        Credentials credentials = new Credentials(mLogin.getText().toString(),
                mPassword.getText().toString(),
                getSelectedEnvironmentName());

        if (ContentFacade.getLoginContentFacade().isCredentialsValid(credentials)) {
            ContentFacade.getLoginContentFacade().performLogin(AppSingletons.getLoginExecutor(), credentials, true);
            startHomeActivity(bundle);
        }
    }

    /**
     * Bundle used for auto-login; it marks only that a login process was started.
     */
    private void startLoginingInMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LoginContract.STARTED_LOGIN_PROCESS.mValue, true);
        startLoginingInMainActivity(bundle);
    }

    /**
     * Bundle used after account creation; it adds the account type and login id.
     */
    private void startLoginingInMainActivity(boolean isRealAccount, String accountId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LoginContract.STARTED_LOGIN_PROCESS.mValue, true);
        bundle.putBoolean(LoginContract.ACCOUNT_TYPE.mValue, isRealAccount);
        bundle.putString(LoginContract.USER_ID.mValue, accountId);
        startLoginingInMainActivity(bundle);
    }

    /**
     * Start of the current attempt in milliseconds; 0 means no attempt is timed, and
     * getTimeSinceLoginStart then returns null.
     */
    private long mLoginStartTime;
    /**
     * Unlike performLogin, this skips credential checks and the auto-login flag and sends only the
     * selected environment name.
     */
    private void performLoginGuest() {
        ViewUtils.hideImm(getActivity());
        // Watches the login status and starts trading data on the new session, as the login button does.
        getLoaderManager().destroyLoader(LOGIN_LOADER_ID);
        getLoaderManager().initLoader(LOGIN_LOADER_ID, null, mLoginResultLoaderCallbacks);
        rememberIsLoginInterrupted(false);
        AppSingletons.getTradingDataService().prepareToRestartAfterGettingNewSession();
        mLoginStartTime = System.currentTimeMillis();
        showLoadingIndicator();
        ContentFacade.getLoginContentFacade().performLoginAsGuest(AppSingletons.getLoginExecutor(), getSelectedEnvironmentName());
    }

    private TradingEnvironment getSelectedEnvironment() {
        return TradingEnvironment.getByName(getSelectedEnvironmentName());
    }

    /**
     * Maps the chooser position to a name through the adapter; a negative position (nothing
     * selected) throws IllegalStateException.
     */
    private String getSelectedEnvironmentName() {
        int index = mEnvironmentHorizontalChooser.getSelectedItemPosition();
        if(index < 0)
            throw new IllegalStateException();
        return mEnvironmentsAdapter.getItem(index);
    }

    /**
     * Fills the chooser with display names ordered for the current text direction, then installs
     * the selection listener that drives CRM state.
     */
    private void initEnvironment() {
        mEnvironmentsAdapter = new AdapterExt<>();
        mEnvironmentsAdapter.setLayoutId(R.layout.v_environment_chooser_item);
        mEnvironmentsAdapter.setBinder(new TextViewBinder());
        mEnvironmentsAdapter.setData(TradingEnvironment.getDisplayNames(CommonUtils.isRtl()));
        mEnvironmentHorizontalChooser.setAdapter(mEnvironmentsAdapter);
        mEnvironmentHorizontalChooser.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id, boolean byUser) {
                // Each selection points the CRM executor at the new environment, hides any error,
                // builds a new CrmStatusHolder for it, passes that to the session manager and
                // reports CRM support to analytics.
                mEnvironmentHorizontalChooser.setStringOfSelectedItem(mEnvironmentsAdapter.getItem(position));
                AppSingletons.getLoginExecutor().setEnvironmentForCrmRequestExecutor(getSelectedEnvironmentName());
                mErrorText.setVisibility(View.GONE);
                TradingEnvironment env = AppSingletons.getLoginExecutor().getEnvironmentByName(getSelectedEnvironmentName());
                mCrmStatusHolder = new CrmStatusHolderImpl(env);
                mSessionManager.onSelectEnvironment(mCrmStatusHolder);
                SirixAnalytics.setCRM(env != null && env.isCrmSupported());

                // On the first run only, the loader is shown and a timer hides it after 5 s; the
                // task cancels its own timer, so the 1 s repeat does not fire again.
                if (SharedData.getInstance().getIsFirstRun()) {
                    SharedData.getInstance().setIsFirstRun(false);
                    showLoadingIndicator();
                    final Timer hideLoaderTimer = new Timer();
                    TimerTask hideLoaderTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs off the UI thread, so hiding goes through
                            // runOnUiThread; it is skipped when the fragment is detached and the
                            // activity is null.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingIndicator();
                                    }
                                });
                            }
                            try {
                                hideLoaderTimer.cancel();
                                hideLoaderTimer.purge();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    hideLoaderTimer.scheduleAtFixedRate(hideLoaderTask, 5000, 1000);
                }

                // Notifies AppsFlyerManager only when it reports it will show and the brand has a
                // key.
                if (AppsFlyerManager.getInstance().willShowAppsFlyer(getContext()) && Brand.APPS_FLYER_KEY != null) {
                    AppsFlyerManager.getInstance().loginIsShown(getContext());
                }
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent, boolean byUser) {}

            @Override
            public void onContentDisplaying(int position) {}

            @Override
            public void onPositionScroll(float factor) {}
        });
    }

    @Override
    public void openRegistrationScreen() {
        if (mSessionView != null) {
            mSessionView.clickLink();
        }
    }

    @Override
    public com.zenredor.sirix.model.backend.data.Credentials getCredentials() {
        return getStoredCredentials();
    }

    /**
     * Also called from hideLoader and the first-run timer; if the holder has no loading view,
     * nothing happens.
     */
    @Override
    public void hideLoadingIndicator() {
        View loading = getViewHolder().get(R.id.loading);
        if(loading != null) loading.setVisibility(View.GONE);
    }

    /**
     * While the overlay is visible, BlockTouchListener is set on it to handle touches that fall on
     * it.
     */
    private void showLoadingIndicator() {
        View loading = getViewHolder().get(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            loading.setOnTouchListener(BlockTouchListener.getInstance());
        }
    }

    /**
     * Checks the login first; the password is checked only when the login is valid. Valid fields
     * have their errors cleared, and focus moves to the bad field.
     */
    public void showErrorMessageIfCredentialsNotValid(Credentials credentials) {
        boolean isLoginValid = ContentFacade.getLoginContentFacade().isLoginValid(credentials);
        boolean isPasswordValid = ContentFacade.getLoginContentFacade().isPasswordValid(credentials);

        View badField = null;
        if(isLoginValid) {
            setError(mLogin, null);
            if(isPasswordValid) {
                setError(mPassword, null);
            } else {
                setError(mPassword, getText(R.string.invalid_password));
                badField = mPassword;
            }
        } else {
            setError(mLogin, getText(R.string.invalid_account_id));
            badField = mLogin;
        }
        if(badField != null) {
            badField.requestFocus();
        }
    }

    /**
     * Marks the credentials as invalid, then runs the normal failure handling.
     */
    public void invalidCredentials(RequestFailedInfo info) {
        mIsInvalidCredentials = true;
        handleFailedLogin(info);
    }

    public boolean isInvalidCredentials() {
        return mIsInvalidCredentials;
    }

    /**
     * Hides the loader and sets the URL budget and the failure count to zero.
     */
    void onLoginFinished() {
        hideLoadingIndicator();
        mEnvironmentsCount = 0;
        mFailureCount = 0;
    }

    /**
     * Every setError overload is a no-op while hidden. A null field shows only the error banner,
     * and a null message is shown as empty text.
     */
    private void setError(CharSequence message) {
        if(isVisible())
            setError(null, message);
    }

    private void setError(int resId) {
        if(isVisible())
            setError(null, getString(resId));
    }

    private void setError(TextView field, CharSequence message) {
        if(isVisible()) {
            if(field != null)
                AppUtils.setError(field, message);
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(InternalUtils.getEmptyIfNull(message));
        }
    }

    /**
     * True while mEnvironmentsCount is above zero.
     */
    protected boolean hasMoreEnvironmentsToCheck() {
        return mEnvironmentsCount > 0;
    }

    /**
     * With a budget of 2, two calls each switch to the next trading URL and log in again; the
     * third shows the contact-support error and ends loading.
     */
    public void onAttemptToNewServer() {
        if(hasMoreEnvironmentsToCheck()) {
            mEnvironmentsCount--;
            TradingEnvironment env = AppSingletons.getEnvironmentService().getEnvironment();
            if(env != null)
                env.useNextUrl(TradingEnvironment.Type.TRADING);
            performLogin();
        } else {
            setError(R.string.unable_to_connect_to_server_contact_support);
            onLoginFinished();
        }
    }

    /**
     * Loading counts as active only when the overlay view exists and is visible.
     */
    public boolean isLoading() {
        View view = getViewHolder().get(R.id.loading);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops the login, persists the interrupted flag so a late success cannot complete and stored
     * credentials are cleared on the next view, logs out, then hides the loader.
     */
    public void interruptLogin() {
        ContentFacade.getLoginContentFacade().interruptLogin(AppSingletons.getLoginExecutor());
        rememberIsLoginInterrupted(true);
        ((SirixApplication)getContext().getApplicationContext()).dirtyPerformLogout();
        hideLoadingIndicator();
    }

    @Override
    public void showAppsFlyer() {
        openRegistrationScreen();
    }

    /**
     * Every gate must hold. mIsLoginSuccess is cleared before starting home, so later data events
     * cannot start it twice.
     */
    private void checkIfLoginComplete() {
        if(mIsLoginSuccess && mIsBalanceSummaryLoaded && mIsPositionsLoaded && !mWaitingForSocial && !isLoginWasInterrupted()) {
            mIsLoginSuccess = false;
            startHomeActivity();
        }
    }

    /**
     * Records the login with the session tracker, sends the home event and finishes this activity.
     */
    private void startHomeActivity() {
        ((SirixApplication)getActivity().getApplication()).getUserSessionTracker().handleLogIn();
        EventBus.send(getContext(), R.id.ev_home);
        getActivity().finish();
    }

    /**
     * Same as startHomeActivity(), but passes the login bundle along with the home event.
     */
    private void startHomeActivity(Bundle bundle) {
        ((SirixApplication)getActivity().getApplication()).getUserSessionTracker().handleLogIn();
        EventBus.send(getContext(), R.id.ev_home, bundle);
        getActivity().finish();
    }

    /**
     * Counts a balance summary toward completion only while visible; failures are ignored.
     */
    private class BalanceSummaryListener implements IDataProvider.OnNewDataListener<BalanceSummary> {
        @Override
        public void onNewData(BalanceSummary data) {
            if(isVisible()) {
                mIsBalanceSummaryLoaded = true;
                checkIfLoginComplete();
            }
        }

        @Override
        public void onFailed(RequestFailedInfo info) {
        }
    } //class BalanceSummaryListener

    /**
     * LoginScreen entry point; it only hides the loading overlay.
     */
    @Override
    public void hideLoader() {
        hideLoadingIndicator();
    }

    /**
     * Ids other than SOCIAL_LOADER_ID and CRM_SESSION_STATUS_LOADER return a null loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case SOCIAL_LOADER_ID:
                loader = ContentFacade.getUsersContentFacade().getSocialModeLoader(getContext().getApplicationContext());
                break;
            case CRM_SESSION_STATUS_LOADER:
                loader = ContentFacade.getCrmContentFacade().getCrmSessionStatusLoader(getContext());
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();
        // Null or empty cursors are ignored, so the social wait or CRM session state stays
        // unchanged.
        if(data != null && data.moveToFirst()) {
            switch (loaderId) {
                case SOCIAL_LOADER_ID:
                    onSocialLoaderFinishedLoading(data);
                    break;
                case CRM_SESSION_STATUS_LOADER:
                    mSessionManager.onCrmSession(new CrmSessionHolderImpl(data));
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
    }

    private void onSocialLoaderFinishedLoading(Cursor data) {
        // The wait continues only when the facade returns -1 and the brand default mode is social;
        // any other value releases the gate.
        mWaitingForSocial = ContentFacade.getUsersContentFacade().isSocialEnabled(data) == -1 && Brand.DEFAULT_MODE == AppMode.SOCIAL;
        checkIfLoginComplete();
    }

    /**
     * Builds the store URL from this app's package name and opens it with ACTION_VIEW.
     */
    private void gotoGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context appContext = getContext().getApplicationContext();
        String packageName = appContext.getPackageName();
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * Returns the elapsed milliseconds since mLoginStartTime, or null when it is 0.
     */
    private Long getTimeSinceLoginStart() {
        Long loginDuration = null;
        if (mLoginStartTime != 0) {
            long loginFinish = System.currentTimeMillis();
            long start = mLoginStartTime;
            loginDuration = loginFinish - start;
        }
        return loginDuration;
    }

    /**
     * The duration is read before mLoginStartTime is reset to 0, so a second failure without a new
     * start reports no duration.
     */
    private void trackLoginFail(String errorMsg) {
        Long duration = getTimeSinceLoginStart();
        mLoginStartTime = 0L;

        SirixAnalytics.getEventTracker().loginFail(errorMsg, duration);
    }
}
