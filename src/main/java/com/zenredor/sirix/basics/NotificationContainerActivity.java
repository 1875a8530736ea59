/*
 * Base activity that owns the call-to-action dialog controller and routes its events: opening
 * terms of use, upgrading a demo account to a real one, jumping to closed positions and showing a
 * popup when a position closes. The controller is built lazily in onStart, and only when
 * hasMainActionBarItem() is true, from the container and progress view that subclasses supply. A
 * real-account upgrade ends in two ways: the CRM service callback posts 0 or 1 to a Handler, and
 * loader 1004 reports a request state to onLoadFinished. On success both hide the progress bar and
 * log out; on failure both only hide it.
 */
package com.zenredor.sirix.basics;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.SirixApplication;
import com.zenredor.sirix.analytics.EventSource;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.CrmContentFacade;
import com.zenredor.sirix.model.content.services.CrmUserService;
import com.zenredor.sirix.model.content.services.ICrmUserService;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.Shared.Shared;
import com.zenredor.sirix.widgets.popup.IPopupCallback;

import veldedor.core.Global;

public abstract class NotificationContainerActivity extends BaseActivity {
    /**
     * Stays null until onStart creates it, and stays null for activities without a main action bar
     * item, so callers check it before use.
     */
    private CtaDialogControllerImpl mCtaDialogController;

    /**
     * Does nothing if the controller was never created.
     */
    public void hideCtaPopup(){
        if (mCtaDialogController != null) mCtaDialogController.closeCTA();
    }

    protected CtaDialogController getCtaDialogController() {
        return mCtaDialogController;
    }


    /**
     * Called once, in onStart, only when the controller is first created; the returned container
     * hosts the dialog.
     */
    protected abstract FrameLayout getCtaDialogContainer();

    /**
     * Passed to the controller, which hides it when an upgrade request succeeds or fails.
     */
    protected abstract View getProgressBarView();

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps one controller across stop/start cycles instead of rebuilding it on
        // every onStart.
        if (hasMainActionBarItem() && mCtaDialogController == null) {
            mCtaDialogController = new CtaDialogControllerImpl(this, getCtaDialogContainer(), getProgressBarView(), new CtaDialogControllerImpl.CtaListener() {
                @Override
                public void onTermOfUseClicked() {
                    Intent intent = WebBrowserActivity.getStartIntent(NotificationContainerActivity.this, getString(R.string.term_of_use), Brand.TERMS_OF_USE, false);
                    startActivity(intent);
                }

                @Override
                public void onCreateRealAccountClicked(EventSource eventSource) {
                    // The analytics event is sent before the session check, so it is recorded even
                    // when no request follows.
                    SirixAnalytics.getEventTracker().tradeForReal();

                    TradingSession session = AppSingletons.getLoginService().getSession();
                    // Without a session, no upgrade request is sent and no loader is started.
                    if (session != null) {
                        String host = session.getEnvironment().getWebtraderDomainName();
                        // The upgrade is requested with the demo login and password saved in
                        // preferences, plus the session environment's webtrader domain as host.
                        final Credentials oldCredentials = Credentials.restore(PreferenceUtils.getPreferences());
                        ICrmUserService crmService = new CrmUserService();
                        crmService.upgradeToRealAccount(
                                oldCredentials.getLogin(),
                                oldCredentials.getPassword(),
                                host,
                                eventSource,
                                new EmptyResponseCallback() {

                                    // A Handler built with no Looper argument binds to the thread
                                    // that creates this callback, so onSuccess and onFailure may
                                    // run on any thread while the progress bar and logout still
                                    // run on that creating thread.
                                    final Handler handler = new Handler() {

                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            // Message 0 comes from onSuccess and also triggers
                                            // logout; any other value, such as 1 from onFailure,
                                            // only hides the progress bar.
                                            if (msg.what == 0) {
                                                mCtaDialogController.hideProgressBar();
                                                ((SirixApplication) getApplicationContext()).performLogout(true);
                                            } else {
                                                mCtaDialogController.hideProgressBar();
                                            }
                                        }
                                    };

                                    @Override
                                    public void onSuccess() {
                                        handler.sendEmptyMessage(0);
                                    }

                                    @Override
                                    public void onFailure() {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                        );

                        // The id 1004 must match the cases in onCreateLoader and onLoadFinished.
                        // initLoader reuses a loader that already exists with this id instead of
                        // creating a new one.
                        getSupportLoaderManager().initLoader(1004, null, NotificationContainerActivity.this);
                    }
                }

                @Override
                public void onGoToClosedPositions() {
                    // Delegates to openAccountSummary, which does nothing unless a subclass
                    // overrides it.
                    openAccountSummary(PositionPagerAdapter.Page.CLOSE_POSITIONS);
                }

                @Override
                public void onShowClosedPositionPopupView(Position position) {
                    Context ctx = veldedor.core.Global.getContext();
                    String instrument = position.getInstrumentName();
                    // The label is picked from the position's action type: the buy string when
                    // CommonUtils.isBuy is true, otherwise the sell string.
                    String action = ctx.getString(CommonUtils.isBuy(position.getActionType()) ? R.string.buy : R.string.sell);
                    String closePrice = position.getCloseRateFormatted();
                    AppUtils.showSuccessPopup(
                            ctx.getString(R.string.instrument_action_position, instrument, action),
                            ctx.getString(R.string.was_closed_at_price_price, closePrice),
                            null,
                            new IPopupCallback() {
                                @Override
                                public void onPopupDismiss(boolean autoClosed) {
                                    // Records whether the success popup closed by itself or was
                                    // dismissed by the user.
                                    SirixAnalytics.getEventTracker().closePositionSuccess(autoClosed);
                                }
                            });
                }
            });
        }
    }

    /**
     * No-op hook; subclasses that show an account summary override it to open the given page.
     */
    protected void openAccountSummary(PositionPagerAdapter.Page page) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the trade-for-real item is handled here. super is called for every item, including
        // this one, and its result is returned.
        if (item.getItemId() == R.id.trade_real) {
            TradingEnvironment env = AppSingletons.getEnvironmentService().getEnvironment();
            // A null environment, or one without CRM support, takes the web path: a trade-for-real
            // URL opens in the in-app browser instead of the CTA dialog.
            if (env != null && env.isCrmSupported()) {
                if (mCtaDialogController != null) {
                    mCtaDialogController.handleTradeForRealClick();
                }
            } else {
                IWebViewLinkHelper webViewLinkHelper = new WebViewLinkHelper();
                String serverUrl = webViewLinkHelper.getServerUrl();
                String sessionId = webViewLinkHelper.getSessionId();
                String language = webViewLinkHelper.getLanguage();
                String tradeForRealLink = webViewLinkHelper.getBaseTradeForRealLink();

                // The URL is built from the base link, server URL, session id and language
                // supplied by the link helper.
                String tradeForRealUrl = Shared.depositOrTradeForRealUrl(getContext(), tradeForRealLink, serverUrl, sessionId, language);

                Log.d("WebViewLink", tradeForRealUrl);
                Intent intent = WebBrowserActivity.getStartIntent(this, getString(R.string.trade_for_real), tradeForRealUrl, false);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case 1004:
                // Only id 1004 gets the upgrade loader here; any other id goes to the superclass.
                return com.zenredor.sirix.model.content.ContentFacade.getCrmContentFacade().getUpgradeRealAccountLoader(this);
            default:
                return super.onCreateLoader(loaderId, args);
        }
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        switch (loader.getId()) {
            case 1004:
                // The upgrade state is read from the cursor. Only REQUEST_SUCCEED and
                // REQUEST_FAILED act; any other state leaves the progress bar showing until a
                // later result arrives.
                CrmContentFacade.UpgradeToRealAccountState state = com.zenredor.sirix.model.content.ContentFacade.getCrmContentFacade().getUpgradingState(data);
                if (state == CrmContentFacade.UpgradeToRealAccountState.REQUEST_SUCCEED) {
                    ContentFacade.getCrmContentFacade().getNewRealAccountId(data);
                    ContentFacade.getCrmContentFacade().getNewRealPassword(data);
                    ContentFacade.getCrmContentFacade().resetUpgradingState(this);
                    // Uses the controller without a null check, which relies on this loader being
                    // started only from the controller's own listener.
                    mCtaDialogController.hideProgressBar();
                    ((SirixApplication) getApplicationContext()).performLogout(true);

                } else if (state == CrmContentFacade.UpgradeToRealAccountState.REQUEST_FAILED) {
                    ContentFacade.getCrmContentFacade().resetUpgradingState(this);
                    mCtaDialogController.hideProgressBar();
                }
                break;
        }
    }

    @Override
    protected void onPositionClosed(Position position) {
        // Closed-position events are ignored when no controller exists.
        if (mCtaDialogController != null) {
            mCtaDialogController.handleClosedPosition(position);
        }
    }
}
