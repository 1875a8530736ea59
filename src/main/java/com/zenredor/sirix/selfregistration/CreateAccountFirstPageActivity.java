/*
 * Hosts the first account-creation page and closes with a result once a new demo or live
 * registration reaches the ready state. onCreate starts loader 1003 on the CRM content facade's
 * user-registration loader, and each finished load hands the cursor to onRegistration. A demo or
 * live request from the form records a start time, the requested type and the mIsCreateAccount
 * flag, then calls registerNewUser. A later load whose first row is READY sets the success result,
 * tracks analytics and finishes the activity, but only once that flag is set. Lead requests
 * register without setting the flag, so they never end the activity this way.
 */
package com.zenredor.sirix.selfregistration;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.data.UserRegistration;

import veldedor.eventbus.EventBus;

public class CreateAccountFirstPageActivity extends BaseContainerActivity implements CreateAccountActionListener {

    private static final String LOG_TAG = CreateAccountFirstPageActivity.class.getSimpleName();

    /**
     * Wall-clock milliseconds when the demo or live request was made; getTime measures elapsed
     * seconds from this value.
     */
    private long mStartCreatingAccountTime;
    private UserRegistration.AccountType mAccountType;
    /**
     * Stays false until onCreateDemoOrLiveAccount runs, so registration loads that arrive before a
     * demo or live request are ignored.
     */
    private boolean mIsCreateAccount;

    /**
     * Milliseconds per second, the divisor used in getTime.
     */
    private static final long SEC = 1000;

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_reduced_create_account;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items; returning true still lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // The toolbar home/up button behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
        }
        return res;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Id 1003 must match the cases in onCreateLoader and onLoadFinished; other loader ids fall
        // through to the superclass.
        getSupportLoaderManager().initLoader(1003, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader loader;
        switch (id) {
            case 1003:
                loader = ContentFacade.getCrmContentFacade().getUserRegistrationLoader(getContext());
                break;
            default:
                loader = super.onCreateLoader(id, args);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 1003:
                onRegistration(data);
                break;
            default:
        }
        // The superclass still receives every finished loader, including 1003, after the local
        // handling.
        super.onLoadFinished(loader, data);
    }

    /**
     * Reads only the first row. An empty cursor, no pending demo or live request, or a state other
     * than READY all leave the activity open, and a later reload can still complete it.
     */
    private void onRegistration(Cursor data) {
        if (data.moveToFirst()) {
            if (mIsCreateAccount) {
                if (isReady(data)) {
                    // The result intent must be set before finish so the caller receives the
                    // success event.
                    setSuccessResult(RESULT_OK, isReal(data));
                    trackSuccessEvent(getTime());
                    finish();
                }
            }
        }
    }

    /**
     * Only RESULT_OK builds an intent: a live account gets the real-account success event and
     * anything else gets the demo one. Any other code leaves the result untouched.
     */
    private void setSuccessResult(int activityResult, boolean isReal) {
        Bundle extra = new Bundle();
        Intent resultForEvent = null;

        switch (activityResult) {
            case RESULT_OK:
                if (isReal) {
                    resultForEvent = EventBus.prepare(null, R.id.ev_create_real_account_success, extra);
                } else {
                    resultForEvent = EventBus.prepare(null, R.id.ev_create_demo_account_success, extra);
                }
                break;

        }

        if (resultForEvent != null) {
            setResult(RESULT_OK, resultForEvent);
        }
    }

    private void trackSuccessEvent(long secOfCreatingAccount) {
        trackEvent(true, secOfCreatingAccount);
    }

    /**
     * Skips tracking when no account type was recorded, that is, when no demo or live request was
     * made.
     */
    private void trackEvent(boolean isSuccess, long secOfCreatingAccount) {
        if (mAccountType != null) {
            trackAnalyticsAction(mAccountType, isSuccess);
        }
    }

    /**
     * The label is the localized success or fail string. DEMO goes to submitDemo and LEAD to
     * submitLead; any other type, LIVE included, goes to submitLive.
     */
    private void trackAnalyticsAction(UserRegistration.AccountType accountType, boolean success) {
        int labelId = 0;
        String label;
        if (success) {
            labelId = R.string.success;
        } else {
            labelId = R.string.fail;
        }

        label = getString(labelId);

        switch (accountType) {
            case DEMO:
                SirixAnalytics.getEventTracker().submitDemo(label);
                break;
            case LEAD:
                SirixAnalytics.getEventTracker().submitLead(label);
                break;
            default:
                SirixAnalytics.getEventTracker().submitLive(label);
                break;
        }

    }

    private long getTime() {
        // Integer division truncates. A request started 12,500 ms ago gives 12.
        return (System.currentTimeMillis() - mStartCreatingAccountTime) / SEC;
    }

    /**
     * Live only when the accountType column text equals LIVE's enum name. Any other value, DEMO or
     * null included, is treated as demo.
     */
    private boolean isReal(Cursor data) {
        int accountTypeIndex = data.getColumnIndex("accountType");
        String accountTypeValue = data.getString(accountTypeIndex);
        return UserRegistration.AccountType.LIVE.toString().equals(accountTypeValue);
    }

    /**
     * A missing or null localState column counts as not ready. A name that is not a State constant
     * makes valueOf throw IllegalArgumentException.
     */
    private boolean isReady(Cursor data) {
        BaseContentFacade.State state = null;
        int index = data.getColumnIndex("localState");
        if (index >= 0 && !data.isNull(index)) {
            String stateName = data.getString(index);
            state = BaseContentFacade.State.valueOf(stateName);
        }

        return state == BaseContentFacade.State.READY;
    }

    @Override
    public void onTermOfUse() {
        startActivity(WebBrowserActivity.getStartIntent(this, getString(R.string.term_of_use), Brand.TERMS_OF_USE, false));
    }

    @Override
    public void onChooseCountry() {

    }

    @Override
    public void onCreateDemoOrLiveAccount(UserRegistration userRegistration) {
        // Only LIVE and DEMO requests are handled here; a null registration or any other type is
        // ignored.
        if (userRegistration != null && (UserRegistration.AccountType.LIVE == userRegistration.getAccountType() || UserRegistration.AccountType.DEMO == userRegistration.getAccountType())) {


            mStartCreatingAccountTime = System.currentTimeMillis();

            // The flag and type are set before registerNewUser, so a load that finishes right
            // after registration already sees them.
            mIsCreateAccount = true;
            mAccountType = userRegistration.getAccountType();
            ContentFacade.getCrmContentFacade().registerNewUser(this, userRegistration);
        }
    }

    @Override
    public void onCreateLeadAccount(UserRegistration userRegistration) {
        // Lead registration does not set mIsCreateAccount or mAccountType. Its ready row therefore
        // neither finishes this activity nor triggers tracking.
        if (userRegistration != null && UserRegistration.AccountType.LEAD == userRegistration.getAccountType()) {
            ContentFacade.getCrmContentFacade().registerNewUser(this, userRegistration);
        }
    }

    public void startSecondPageActivity() {
        // The second page is opened through the event bus; its outcome comes back through
        // onActivityResult.
        EventBus.send(this, R.id.ev_reduced_create_account_second_page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the child returns, a cancel included, is passed on unchanged to this activity's
        // caller, and this activity then closes.
        setResult(resultCode, data);
        finish();
    }
}
