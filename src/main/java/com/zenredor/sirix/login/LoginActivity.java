/*
 * Root login screen that hosts the login fragment and routes account-creation events and system
 * callbacks to it. On creation it sets the login background, records a first-launch analytics
 * event once, sends the login event and reports a notification click if the intent came from one.
 * It then wraps the current event dispatcher in one that handles the three account-creation
 * outcomes and passes every other event to the previous dispatcher. Network-up, new-server and
 * back-press callbacks go to the fragment found by the login tag, and account-creation results go
 * to the fragment in the container.
 */
package com.zenredor.sirix.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseContainerNoToolbarActivity;
import com.zenredor.sirix.notifications.NotificationTracker;
import com.zenredor.sirix.utils.AppUtils;

import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

public class LoginActivity extends BaseContainerNoToolbarActivity {

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    /**
     * Tag used to find the hosted login fragment in the fragment manager.
     */
    private static final String LOGIN_FRAGMENT_TAG = "login";
    /**
     * Preference flag, true until the first launch has been recorded.
     */
    private static final String FIRST_APP_LAUNCH_KEY = "first_app_launch";

    @Override
    protected boolean isRootLevel() {
        return true;
    }

    /**
     * Empty body, so the base work for this hook does not run on the login screen.
     */
    @Override
    protected void clearActivityBackStack() {
    }

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_login;
    }

    /**
     * Empty, so the base session handling is skipped here.
     */
    @Override
    protected void manageSession(Bundle savedInstanceState) {
    }

    /**
     * Empty, so the base login loader is not started from this screen.
     */
    @Override
    protected void initLoginLoader() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_login);
        super.onCreate(savedInstanceState);
        trackFirstAppLaunch();
        EventBus.send(getContext(), R.id.ev_login);

        NotificationTracker notificationTracker = new NotificationTracker();
        if (notificationTracker.isIntentFromNotification(getIntent())) {
            SirixAnalytics.getEventTracker().notificationClicked();
        }

        // The dispatcher registered so far is captured before it is replaced, so unhandled events
        // can still reach it.
        final EventDispatcher base = (EventDispatcher) getCustomService(EventDispatcher.class.getName());

        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override
            public boolean onNewEvent(int id, Bundle bundle) {
                // Returning true marks the three account-creation events as handled; the default
                // case leaves the result to the previous dispatcher.
                switch (id) {
                    case R.id.ev_create_account_fail_result:
                        onFailureCreatingAccount();
                        break;
                    case R.id.ev_create_real_account_success:
                        onRealAccountCreated();
                        break;
                    case R.id.ev_create_demo_account_success:
                        onDemoAccountCreated();
                        break;
                    default:
                        return base.onNewEvent(id, bundle);
                }
                return true;
            }
        });
    }

    private void trackFirstAppLaunch() {
        final SharedPreferences prefs = AppUtils.getPrefs(LoginActivity.class.getName());
        // A missing key defaults to true, so the first call records the launch. It stores false
        // before sending the event, so later calls with the same preferences send nothing.
        if (prefs.getBoolean(FIRST_APP_LAUNCH_KEY, true)) {
            prefs.edit().putBoolean(FIRST_APP_LAUNCH_KEY, false).apply();
            SirixAnalytics.getEventTracker().firstAppLaunch();
        }
    }

    private void onRealAccountCreated() {
        if (getCreateAccountListener() != null) {
            getCreateAccountListener().onRealAccountCreated();
        }
    }

    private void onDemoAccountCreated() {
        if (getCreateAccountListener() != null) {
            getCreateAccountListener().onDemoAccountCreated();
        }
    }

    /**
     * Looks at the fragment now in the container and returns it only if it implements the
     * listener, or null otherwise.
     */
    private CreateAccountListener getCreateAccountListener() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        CreateAccountListener listener = null;
        if (f instanceof CreateAccountListener) {
            listener = (CreateAccountListener) f;
        }
        return listener;
    }

    private void onFailureCreatingAccount() {
        startResultCreateAccountActivity(R.id.ev_create_account_fail);
    }

    /**
     * Packs the message id under the "data" key and sends it with the account-creation result
     * event.
     */
    private void startResultCreateAccountActivity(int messageId) {
        Bundle args = new Bundle();
        args.putInt("data", messageId);
        EventBus.send(getContext(), R.id.ev_create_account_result, args);
    }

    @Override
    public void onAttemptToNewServer() {
        // Forwards to the login fragment found by tag. If that tag holds nothing or another
        // fragment type, the call is only logged.
        final Fragment f = getFm().findFragmentByTag(LOGIN_FRAGMENT_TAG);
        if (f instanceof LoginFragment) {
            final LoginFragment loginFragment = (LoginFragment) f;
            loginFragment.onAttemptToNewServer();
        } else {
            Crashlytics.log(LoginFragment.class.getSimpleName() + " doesn't exists, but onAttemptToNewServer() happens");
        }
    }

    @Override
    public void onConnectivityChanged(boolean networkUp) {
        // Only a network-up change is forwarded; network-down is ignored.
        if (networkUp) {
            Fragment f = getFm().findFragmentByTag(LOGIN_FRAGMENT_TAG);
            // A null fragment casts without error, so it is checked before the call.
            try {
                ChangeNetworkListener c = (ChangeNetworkListener) f;
                if (c != null) {
                    c.onNetworkUp();
                }
            } catch (ClassCastException e) {
                // the fragment doesn't listen for network changes
            }
        }
    }

    @Override
    public void onBackPressed() {
        final Fragment f = getFm().findFragmentByTag(LOGIN_FRAGMENT_TAG);
        if (f instanceof LoginFragment) {
            final LoginFragment loginFragment = (LoginFragment) f;

            // While a login is loading, back cancels it and the screen stays; otherwise the normal
            // back behaviour runs.
            if (loginFragment.isLoading()) {
                loginFragment.interruptLogin();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
