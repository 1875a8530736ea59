/*
 * Turns a stored link URL into an in-app action. The action is one of three: opening the order
 * flow for a symbol, opening a deposit or trade-for-real web page, or opening the profile of the
 * first interesting social trader. setLinkUrl stores the URL, and executeEvent later reads its
 * "screen" query parameter and dispatches on it. The pending URL lives in a static field and is
 * cleared once it has been handled, so a repeated call does nothing until a new link is set. If
 * the screen value is missing or unknown, or no traders are loaded for the social case, the link
 * stays pending for a later call.
 */
package com.zenredor.sirix.external_events;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.Shared.Shared;

import java.util.ArrayList;

import veldedor.eventbus.EventBus;

public class ExternalEventsManager {
    private static final String PARAM_SCREEN = "screen";
    private static final String PARAM_SYMBOL = "symbol";

    private static final String ACTION_NEW_ORDER = "order";
    private static final String ACTION_DEPOSIT = "deposit";
    private static final String ACTION_SOCIAL_TOP_TRADER = "socialtoptrader";

    public static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";

    /**
     * Static, so a single pending link is shared no matter how it is reached; null or empty means
     * nothing is pending.
     */
    private static String mLinkUrl;

    private static ExternalEventsManager mInstance;

    private ExternalEventsManager() {}

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized ExternalEventsManager getInstance() {
        if (mInstance == null) {
            mInstance = new ExternalEventsManager();
        }

        return mInstance;
    }

    public void setLinkUrl(String linkUrl){
        mLinkUrl = linkUrl;
    }

    public void executeEvent(Context context) {
        // For example, "?screen=Order&symbol=EURUSD" lowercases to "order", matches
        // ACTION_NEW_ORDER, and passes "EURUSD" on unchanged.
        if (mLinkUrl != null && mLinkUrl.length() > 0) {
            Uri link = Uri.parse(mLinkUrl);

            String screen = link.getQueryParameter(PARAM_SCREEN);
            if (screen != null) {
                switch (screen.toLowerCase()) {
                    case ACTION_NEW_ORDER:
                        String symbol = link.getQueryParameter(PARAM_SYMBOL);
                        executeNewOrderEvent(context, symbol);
                        // Cleared even when the symbol matches no instrument, so the same bad link
                        // is not tried again.
                        mLinkUrl = null;
                        break;
                    case ACTION_DEPOSIT:
                        executeDepositEvent(context);
                        mLinkUrl = null;
                        break;
                    case ACTION_SOCIAL_TOP_TRADER:
                        ArrayList<SocialTradersDataObject.Data> interestingTraders = SocialModel.getInstance().getInterestingTraders();
                        // The link is consumed only when traders are available; otherwise it stays
                        // pending so a later call can act on it.
                        if(interestingTraders != null && interestingTraders.size() > 0){
                            executeSocialTopTraderEvent(context, interestingTraders.get(0).nickname);
                            mLinkUrl = null;
                        }
                        break;
                }
            }
        }
    }

    /**
     * When the symbol matches no instrument, no event is sent; otherwise the instrument goes in
     * the bundle under "instrument" with the ev_order event.
     */
    private void executeNewOrderEvent(Context context, String symbol) {
        Instrument instrument = AppSingletons.getInstrumentsProvider().getInstrument(symbol);
        if (instrument != null) {
            Bundle b = new Bundle();
            b.putSerializable("instrument", instrument);
            EventBus.send(context, R.id.ev_order, b);
        }
    }

    private void executeDepositEvent(Context context) {
        IWebViewLinkHelper webViewLinkHelper = new WebViewLinkHelper();
        Intent intentNew = null;
        // Real accounts get the deposit page, with the open-in-browser flag taken from
        // Brand.OPEN_DEPOSIT_IN_BROWSER. Other accounts get the trade-for-real page with the flag
        // false. Both URLs are built from the server URL, session id and language.
        if (AppSingletons.getEnvironmentService().getEnvironment().isReal()) {
            String url = Shared.depositOrTradeForRealUrl(context, webViewLinkHelper.getBaseDepositLink(),
                    webViewLinkHelper.getServerUrl(), webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());
            intentNew = WebBrowserActivity.getStartIntent(context, context.getString(R.string.deposit), url, Brand.OPEN_DEPOSIT_IN_BROWSER);
        } else {
            String url = Shared.depositOrTradeForRealUrl(context, webViewLinkHelper.getBaseTradeForRealLink(),
                    webViewLinkHelper.getServerUrl(), webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());
            intentNew = WebBrowserActivity.getStartIntent(context, context.getString(R.string.trade_for_real), url, false);
        }
        context.startActivity(intentNew);
    }

    /**
     * Sends ev_full_profile with the nickname under the public EXTRA_NICKNAME key, so the receiver
     * can read it with the same constant.
     */
    private void executeSocialTopTraderEvent(Context context, String nickname) {
        Bundle b = new Bundle();
        b.putString(EXTRA_NICKNAME, nickname);
        EventBus.send(context, R.id.ev_full_profile, b);
    }
}
