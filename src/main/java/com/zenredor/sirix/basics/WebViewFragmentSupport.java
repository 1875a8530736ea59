/*
 * Hosts one WebView as the whole fragment view and keeps it in step with the fragment. Pause and
 * resume are forwarded to it, and it is destroyed when the fragment is. Between onDestroyView and
 * the next onCreateView, getWebView hides it through a flag while the reference itself is kept.
 */
package com.zenredor.sirix.basics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Support library fragment whose whole view is a WebView. The WebView pauses and resumes with
 * the fragment and is destroyed with it.
 */
public class WebViewFragmentSupport extends Fragment {
    private WebView mWebView;
    /**
     * False from onDestroyView on, while mWebView still holds the old WebView until onDestroy or
     * the next onCreateView.
     */
    private boolean mIsWebViewAvailable;

    /**
     * A new WebView is made on every call, replacing the one of an earlier view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = new WebView(getActivity());
        mIsWebViewAvailable = true;
        return mWebView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // The WebView pauses after the fragment's own pause work and, in onResume below,
            // resumes before it.
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Null before onCreateView and after the view has been destroyed.
     */
    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }
}
