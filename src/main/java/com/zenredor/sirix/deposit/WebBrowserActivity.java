/*
 * Shows one web page inside a WebBrowserFragment placed in the container view, with the page title
 * and URL taken from its start intent. getStartIntent either hands the URL to an external viewer
 * or builds an intent whose "data" extra is a Bundle. That Bundle holds the title under "data" and
 * the URL under its own key, and onCreate reads both back. The home button and the back key step
 * back through the page history while the fragment allows it; only after that does the default
 * behaviour run.
 */
package com.zenredor.sirix.deposit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerActivity;

public class WebBrowserActivity extends BaseContainerActivity {

    private static final String WEB_BROWSER_FRAGMENT_TAG = "webBrowserFragment";
    private static final String URL_LINK_KEY = "url_link_key";

    private WebBrowserFragment mWebBrowserFragment;

    @Override
    protected boolean hasMainActionBarItem() {
        return false;
    }

    /**
     * openInBrowser is unboxed, so a null value throws; with true the title is ignored and the URL
     * goes to whichever app handles ACTION_VIEW.
     */
    public static Intent getStartIntent(Context context, String title, String urlLink, Boolean openInBrowser){
        Intent result;
        if (openInBrowser){
            result = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
        } else {
            result = new Intent(context, WebBrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("data", title);
            bundle.putString(URL_LINK_KEY, urlLink);
            result.putExtra("data", bundle);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getStringFromExtra("data"));
        mWebBrowserFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentByTag(WEB_BROWSER_FRAGMENT_TAG);
        if (mWebBrowserFragment == null){
            mWebBrowserFragment = WebBrowserFragment.getInstance(getStringFromExtra(URL_LINK_KEY));
            // replace removes any fragment already in R.id.container before adding this one.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mWebBrowserFragment).commit();
        }
    }

    /**
     * Returns null when the intent has no "data" Bundle or the Bundle lacks the key; a null URL
     * makes the fragment skip loading.
     */
    private String getStringFromExtra(String name){
        String result = null;
        Bundle extras = getIntent().getBundleExtra("data");
        if (extras != null){
            result = extras.getString(name);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.m_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()){
            // Up navigation acts as a web back step while the page has history; only when it
            // cannot go back does the activity's default handling run.
            case android.R.id.home:
                if (mWebBrowserFragment != null && mWebBrowserFragment.isBackAllowed()){
                    mWebBrowserFragment.back();
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            // This item always reports the event as handled, even when there is no page to go
            // forward to.
            case R.id.forward:
                if (mWebBrowserFragment != null && mWebBrowserFragment.isForwardAllowed()){
                    mWebBrowserFragment.forward();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the home button: the web history is used up before the activity is closed.
        if (mWebBrowserFragment != null && mWebBrowserFragment.isBackAllowed()){
            mWebBrowserFragment.back();
        } else {
            super.onBackPressed();
        }
    }
}
