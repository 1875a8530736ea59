/*
 * Decides what a click on the create-account link does, using flags and a link passed in through
 * the setters beforehand. When CRM registration is supported, it shows a loading indicator and
 * hands off to the session performer. Otherwise, if web registration is supported, it clears the
 * stored CRM session status and opens a browser activity on the registration URL. CRM takes
 * precedence when both flags are set, and with neither set a click only hides the error message.
 */
package com.zenredor.sirix.selfregistration.crmsession;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.v2.Shared.Shared;

public class CreateAccountLinkClickListenerImpl implements CreateAccountLinkClickListener {

    private final Context mContext;
    private final SessionView mSessionView;
    private boolean mIsCRMSupported;
    private boolean mIsWebRegSupported;
    private String mWebRegLink;

    private SessionPerformer mSessionPerformer;

    public CreateAccountLinkClickListenerImpl(Context context, SessionView sessionView) {
        mContext = context;
        mSessionView = sessionView;
    }

    /**
     * Performs link shown action.
     */
    public void onLinkShown() {
        mSessionPerformer.onLinkShown();
    }


    /**
     * Performs the link click action.
     */
    public void onLinkClicked() {
        mSessionView.hideErrorMessage();
        // CRM is checked first, and both flags are false until their setters run, so an
        // unconfigured listener does nothing beyond hiding the error.
        if (mIsCRMSupported) {
            // The indicator stays visible here and is hidden by the session manager once the CRM
            // session result arrives.
            mSessionView.showLoadingIndicator();
            if (mSessionPerformer!= null) {
                mSessionPerformer.onLinkClicked();
            }
        } else if (mIsWebRegSupported) {
            clearCRMSessionStatus(mContext);
            startWebActivity();
            mSessionView.hideLoadingIndicator();
            trackOpenWebViewEvent();
        }
    }

    private void clearCRMSessionStatus(Context context) {
        ContentFacade.getCrmContentFacade().clearCrmSessionStatus(context);
    }

    private void startWebActivity() {
        IWebViewLinkHelper webViewLinkHelper =  new WebViewLinkHelper();
        // The final URL is built from the web-registration link plus the helper's server URL,
        // session id and language.
        String url = Shared.depositOrTradeForRealUrl(mContext, mWebRegLink, webViewLinkHelper.getServerUrl(),
                webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());
        Log.d("WebViewLink", url);
        Intent intent = WebBrowserActivity.getStartIntent(mContext, mContext.getString(R.string.registration), url, false);
        mContext.startActivity(intent);
    }

    private void trackOpenWebViewEvent() {
        SirixAnalytics.getEventTracker().createAccountFormOpenedFromWebView();
    }

    @Override
    public void setWebRegLink(String webRegLink) {
        mWebRegLink = webRegLink;
    }

    @Override
    public void setIfCRMRegSupported(boolean isCRMSupported) {
        mIsCRMSupported = isCRMSupported;
    }

    @Override
    public void setIfWebRegSupported(boolean isWebRegSupported) {
        mIsWebRegSupported = isWebRegSupported;
    }

    @Override
    public void setSessionPerformer(SessionPerformer sessionPerformer) {
        mSessionPerformer = sessionPerformer;
    }

}
