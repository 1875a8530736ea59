/*
 * Turns deep-link URIs into queued ActivityOperation objects and runs them later, one at a time,
 * against a Context. createOperationFromUri picks an operation from the first path segment.
 * runQueuedOperation then pops the oldest one and runs it. The three operations send an order
 * event for a named instrument, open the deposit page in real environments, or switch the app to
 * social mode for the first interesting trader, loading the trader list first when it is empty.
 */
package com.zenredor.sirix.deeplinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.Shared.Shared;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import veldedor.eventbus.EventBus;

public class DeepLinksManager {
    private static final String LOG_TAG = DeepLinksManager.class.getSimpleName();

    public static final String ACTION_DEPOSIT = "Deposit";
    public static final String ACTION_NEW_ORDER = "Order";
    private static final String ACTION_SOCIAL_TOP_TRADER = "socialtoptrader";

    /**
     * Used FIFO: add appends at the tail and pop removes from the head, so operations run in the
     * order their URIs arrived.
     */
    private Deque<ActivityOperation> mOperationDeque;

    public DeepLinksManager() {
        mOperationDeque = new ArrayDeque<>();
    }

    /**
     * Segments come from the path, not the host, and matching is case-sensitive. For example, path
     * /Order/EURUSD queues an order for "EURUSD", while /deposit, an unknown first segment or an
     * empty path queues nothing.
     */
    public void createOperationFromUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            switch (segments.get(0)) {
                case ACTION_DEPOSIT:
                    mOperationDeque.add(new OpenDepositsActivityOperation());
                    break;
                case ACTION_NEW_ORDER:
                    // Expects a second segment with the instrument name; a URI of only "Order"
                    // queues nothing.
                    if (segments.size() > 1) {
                        mOperationDeque.add(new OpenNewOrderOperation(segments.get(1)));
                    }
                    break;
                case ACTION_SOCIAL_TOP_TRADER:
                    mOperationDeque.add(new OpenSocialTopTrader());
                    break;
            }
        }
    }

    /**
     * Runs at most one operation per call, so a caller must repeat while isEmpty is false to drain
     * several links. The operation is removed before it runs, so one that throws is not retried.
     */
    public void runQueuedOperation(Context context) {
        if (!mOperationDeque.isEmpty()) {
            ActivityOperation activityOperation = mOperationDeque.pop();
            activityOperation.runOperation(context);
        }
    }


    public boolean isEmpty() {
        return mOperationDeque.isEmpty();
    }

    private static class OpenNewOrderOperation implements ActivityOperation {
        private String instrumentName;

        OpenNewOrderOperation(String instrumentName) {
            this.instrumentName = instrumentName;
        }

        @Override
        public void runOperation(Context context) {
            // The instrument is looked up when the operation runs, not when the URI arrived; if
            // the name matches nothing, the operation has no effect.
            Instrument filteredInstruments = AppSingletons.getInstrumentsProvider().getInstrument(instrumentName);
            if (filteredInstruments != null) {
                Bundle b = new Bundle();
                // The instrument travels in the event bundle under the key "instrument".
                b.putSerializable("instrument", filteredInstruments);

                EventBus.send(context, R.id.ev_order, b);
            }
        }
    }

    private static class OpenDepositsActivityOperation implements ActivityOperation {

        @Override
        public void runOperation(Context context) {
            // Outside a real environment this operation does nothing.
            if (AppSingletons.getEnvironmentService().getEnvironment().isReal()) {
                IWebViewLinkHelper webViewLinkHelper = new WebViewLinkHelper();
                // The deposit URL is assembled from the helper's base link, server URL, session id
                // and language.
                String depositLink = Shared.depositOrTradeForRealUrl(context, webViewLinkHelper.getBaseDepositLink(),
                        webViewLinkHelper.getServerUrl(), webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());

                // The page title is the localized deposit string, and the brand flag is passed
                // through to WebBrowserActivity.
                Intent startIntent = WebBrowserActivity.getStartIntent(
                        context,
                        context.getString(R.string.deposit),
                        depositLink,
                        Brand.OPEN_DEPOSIT_IN_BROWSER
                );
                context.startActivity(startIntent);
            }
        }
    }

    private static class OpenSocialTopTrader implements ActivityOperation {

        @Override
        public void runOperation(final Context context) {
            // Prefers the cached list of interesting traders and takes the first entry's nickname;
            // when the list is null or empty, it asks SocialManager to load it and repeats the
            // same check in the success callback.
            ArrayList<SocialTradersDataObject.Data> traders = SocialModel.getInstance().getInterestingTraders();
            if(traders != null && traders.size() > 0){
                // Switches the saved app mode to SOCIAL for that trader, then signals the change
                // with the social-mode event and an empty bundle.
                ContentFacade.getSettingsContentFacade().setAppMode(context, AppMode.SOCIAL, traders.get(0).nickname);
                Bundle bundle = new Bundle();
                EventBus.send(context, R.id.ev_social_mode, bundle);
            } else {
                // The context is captured by the callback and used only after the load finishes.
                SocialManager.getInstance().loadInterestingTraders(100, new EmptyResponseCallback() {
                    @Override
                    public void onSuccess() {
                        // Re-reads the model after loading; if the list is still empty, the deep
                        // link has no effect.
                        ArrayList<SocialTradersDataObject.Data> traders = SocialModel.getInstance().getInterestingTraders();
                        if(traders != null && traders.size() > 0){
                            ContentFacade.getSettingsContentFacade().setAppMode(context, AppMode.SOCIAL, traders.get(0).nickname);
                            Bundle bundle = new Bundle();
                            EventBus.send(context, R.id.ev_social_mode, bundle);
                        }
                    }

                    // Failures are ignored, so a failed load leaves the app mode unchanged.
                    @Override
                    public void onFailed(@Nullable Throwable throwable) {

                    }
                });
            }

        }
    }
}
