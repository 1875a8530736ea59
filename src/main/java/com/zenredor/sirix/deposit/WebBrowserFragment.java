/*
 * Loads one URL, taken from its arguments, into the web view supplied by WebViewFragmentSupport,
 * and gives the hosting activity guarded back and forward navigation.
 */
package com.zenredor.sirix.deposit;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import com.zenredor.sirix.basics.WebViewFragmentSupport;

public class WebBrowserFragment extends WebViewFragmentSupport {
    private static final String URL_KEY = "url_key";

    /**
     * The URL travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    static WebBrowserFragment getInstance(String urlString){
        Bundle arg = new Bundle();
        arg.putString(URL_KEY, urlString);
        WebBrowserFragment result = new WebBrowserFragment();
        result.setArguments(arg);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null){
            String urlString = getArguments().getString(URL_KEY);
            // With no URL nothing is loaded, but the cookie settings below are still applied.
            if (urlString != null){
                getWebView().getSettings().setJavaScriptEnabled(true);
                getWebView().getSettings().setDomStorageEnabled(true);
                getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // Cache and history are cleared before loading, so this page becomes the first
                // history entry and back cannot reach an earlier page.
                getWebView().clearCache(true);
                getWebView().clearHistory();
                getWebView().loadUrl(urlString);
            }
            // API 21 added per-view third-party cookie control; older versions only have the
            // global accept switch.
            if (Build.VERSION.SDK_INT >= 21){
                CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);
            } else {
                CookieManager.getInstance().setAcceptCookie(true);
            }
        }
    }

    public boolean isForwardAllowed() {
        // Both checks return false while the web view is null, so callers fall back to their
        // default handling.
        return getWebView() != null && (getWebView().canGoForward());
    }

    public boolean isBackAllowed() {
        return getWebView() != null && (getWebView().canGoBack());
    }

    public void forward() {
        if (getWebView() != null){
            getWebView().goForward();
        }
    }

    public void back() {
        if (getWebView() != null){
            getWebView().goBack();
        }
    }
}
