/*
 * Builds the process-wide services at process start, in an order the later ones depend on: Global
 * first, languages before settings, settings before the Container that takes them, then the social
 * URL read from the environment service. Analytics start only after the attribution listener is
 * set. The session tracker and the deep-links manager are fields that activities reach through the
 * getters. The logout methods are layered: performLogoutWithClearingCredentials drops credentials
 * and auto-login and then calls performLogout, which runs dirtyPerformLogout and can restart the
 * task at the login screen.
 */
package com.zenredor.sirix;

import android.app.Application;
import android.content.Intent;

import com.shamanland.fonticon.FontIconTypefaceHolder;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.analytics.UserSessionTracker;
import com.zenredor.sirix.analytics.UserSessionTrackerImpl;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.deeplinks.DeepLinksManager;
import com.zenredor.sirix.login.LoginActivity;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.providers.DatabaseContentProvider;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.IRemoteBrandDownloadService;
import com.zenredor.sirix.model.content.services.RemoteBrandDownloadService;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.positions.brief.ClosedPositionsFragment;
import com.zenredor.sirix.positions.brief.OpenedPositionsFragment;
import com.zenredor.sirix.positions.brief.PendingOrdersFragment;
import com.zenredor.sirix.utils.AppBrandIdentifier;
import com.zenredor.sirix.utils.AppLanguageIdentifier;
import com.zenredor.sirix.utils.AppLocaleIdentifier;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.Languages;
import com.zenredor.sirix.utils.SettingsManager;
import com.zenredor.sirix.v2.Managers.AppsFlyerManager;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Shared.SharedData;
import com.zenredor.sirix.widgets.popup.PopupManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import veldedor.core.Global;

/**
 * Sets up what the whole app reads: Global and its singletons (the model's Container, the popup
 * manager, languages and settings), analytics with the AppsFlyer attribution listener, the social
 * server URL, the user session tracker and the pending deep links. It also ends a session.
 */
public class SirixApplication extends Application {

    /**
     * Asset font the font-icon views and drawables draw their glyphs with.
     */
    private static final String ICON_FONT_ASSET = "icons.ttf";

    /**
     * No key store is read: the HTTP client trusts the platform's certificates.
     */
    private static final int NO_KEY_STORE = 0;

    /**
     * Created once at the end of onCreate and kept for the life of the process.
     */
    private UserSessionTracker mUserSessionTracker;
    private DeepLinksManager mDeepLinksManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Global is initialised before any putSingleton call, because every singleton below is
        // registered in it.
        Global.init(this);
        FontIconTypefaceHolder.init(getAssets(), ICON_FONT_ASSET);

        // Languages first: the settings read the supported languages for their default language.
        Global.putSingleton(Languages.class, new Languages());
        SettingsManager settingsManager = new SettingsManager();
        Global.putSingleton(SettingsManager.class, settingsManager);
        Global.putSingleton(PopupManager.class, new PopupManager());
        // The Container gets the same SettingsManager instance that was just registered, so both
        // read one settings object.
        Global.putSingleton(Container.class, new Container(settingsManager, this, NO_KEY_STORE));
        // A newer brand config from the config server is stored in files/brand.xml for the next start.
        IRemoteBrandDownloadService remoteBrandDownloadService = ApiServiceHelper.getServiceClient(this, RemoteBrandDownloadService.class);
        // Only the request is started here. onCreate does not wait for its result.
        remoteBrandDownloadService.requestDownloadRemoteBrandXml();

        // The Retrofit client of the social services is built on this URL.
        String socialUrl = AppSingletons.getEnvironmentService().getEnvironment().getUrl(TradingEnvironment.Type.SOCIAL);
        // A missing social URL is stored as an empty string rather than null.
        SharedData.getInstance().setSocialUrl(socialUrl != null ? socialUrl : "");

        // The listener is set before analytics start, so no attribution callback is dropped.
        SirixAnalytics.setAppsFlyerListener(new SirixAnalytics.AppsFlyerListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Install conversion data is forwarded with the application as context. The other
                // two callbacks forward only their data or message.
                AppsFlyerManager.getInstance().onInstallConversionDataLoaded(SirixApplication.this, conversionData);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                AppsFlyerManager.getInstance().onInstallConversionFailure(errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                AppsFlyerManager.getInstance().onAppOpenAttribution(attributionData);
            }
        });
        // The positions lists at the bottom of the home screen are reported only while the bottom
        // panel is shown.
        Set<String> bottomScreens = new HashSet<>(Arrays.asList(OpenedPositionsFragment.SCREEN_NAME,
                PendingOrdersFragment.SCREEN_NAME, ClosedPositionsFragment.SCREEN_NAME));
        // The three identifiers give the analytics the app's locale, language and brand.
        SirixAnalytics.onCreate(this, bottomScreens, new AppLocaleIdentifier(), new AppLanguageIdentifier(),
                new AppBrandIdentifier());

        mUserSessionTracker = new UserSessionTrackerImpl();
        mDeepLinksManager = new DeepLinksManager();
    }

    /**
     * Fed with the activities' pause and resume and with log in and log out.
     */
    public UserSessionTracker getUserSessionTracker() {
        return mUserSessionTracker;
    }

    /**
     * Holds the deep-link operations StartActivity queued until the home screen has rates.
     */
    public DeepLinksManager getDeepLinksManager() {
        return mDeepLinksManager;
    }

    /**
     * Ends the session without leaving the current screen: trading data and rates stop (the next
     * login restarts them), the social data and clients are reset and the account's stored data
     * is cleared, so the next account sees none of it.
     */
    public void dirtyPerformLogout() {
        AppSingletons.getTradingDataService().stop();
        SocialManager.getInstance().logout();
        AppSingletons.getLoginService().clearAllStoredData();
        DatabaseContentProvider.dropDataInDB();
    }

    /**
     * Ends the session. With showLogin the login screen is opened in place of every screen of the
     * task; it logs in again with the stored credentials (e.g. the real account a demo account was
     * upgraded to).
     */
    public void performLogout(boolean showLogin) {
        dirtyPerformLogout();
        if (showLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every activity of the task and leaves the login
            // screen as the only one. NEW_TASK is also required because this start comes from the
            // application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * The user logs out: the stored credentials are dropped and the login screen does not log in
     * by itself until the user logs in again.
     */
    public void performLogoutWithClearingCredentials(boolean showLogin) {
        // Credentials and auto-login are cleared before the logout, so the login screen that
        // performLogout opens has nothing to log in with.
        ContentFacade.getLoginContentFacade().clearCredentials(AppSingletons.getLoginExecutor());
        AppSingletons.getContainer().unSetAutoLogin();
        performLogout(showLogin);
    }
}
