/*
 * Hosts account creation. It opens the terms of use in WebBrowserActivity and pushes a country
 * list fragment, popping it once a country is chosen. It sends registration data to the CRM
 * content facade. Results arrive through loader 1003. When the first row is READY after this
 * instance made a demo or live request, it sets a success result naming real or demo, tracks
 * analytics and finishes. onFailCreateAccount sets a fail result and finishes. The base activity's
 * session, reconnection and connectivity hooks are left empty.
 */
package com.zenredor.sirix.selfregistration;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.model.frontend.data.UserRegistration.AccountType;

import veldedor.eventbus.EventBus;

public class CreateAccountActivity extends BaseContainerActivity implements
        CreateAccountActionListener, CountryListener {

    private static final String LOG_TAG = CreateAccountActivity.class.getSimpleName();
	/**
	 * Milliseconds per second, used by getTime.
	 */
	private static final long SEC = 1000L;

    /**
     * Set by onCountryChosen and handed to screens through getCountry.
     */
    private Country mCountry;
    /**
     * Set only by demo or live requests, so a lead request alone never reaches the success path in
     * onRegistration.
     */
    private boolean mIsCreateAccount;
	private long mStartCreatingAccountTime;
	private AccountType mAccountType;


    @Override
    protected void performReLogin(final int textResource) {

    }

    @Override
    protected void manageSession(Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    protected void clearActivityBackStack() {
        // dummy
    }

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_create_account;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is shown but no items are added; only Up is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean rc;
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                rc = true;
                break;
            default:
                rc = false;
        }
        return rc;
    }

    @Override
    public void onConnectivityChanged(final boolean available) {
        // do nothing
    }

    @Override
    public void onAttemptToNewServer() {
        // dummy
    }

    @Override
    public void onReconnectionRequired() {
        // do nothing
    }

	@Override
    public void onTermOfUse() {
        startActivity(WebBrowserActivity.getStartIntent(this, getString(R.string.term_of_use), Brand.TERMS_OF_USE,
                false));
    }

    @Override
    public void onChooseCountry() {
        addChooseCountryListFragment();
    }

    /**
     * Replaces the container and adds to the back stack so Back or popBackStack restores the form.
     * Only enter and exit animations are set, so the pop is not animated.
     */
    private void addChooseCountryListFragment() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        ChooseCountryListFragment chooseCountryListFragment = new ChooseCountryListFragment();
        ft = ft.replace(R.id.container, chooseCountryListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onCreateDemoOrLiveAccount(UserRegistration data) {
        // Null data or any type other than LIVE and DEMO is ignored. Start time, flag and type are
        // stored before the request because the outcome arrives later through the loader.
        if (data != null && (data.getAccountType() == AccountType.LIVE ||
                data.getAccountType() == AccountType.DEMO)) {
			mStartCreatingAccountTime = System.currentTimeMillis();
            mIsCreateAccount = true;
			mAccountType = data.getAccountType();

            ContentFacade.getCrmContentFacade().registerNewUser(this, data);
        }
    }

    @Override
    public void onCreateLeadAccount(UserRegistration data) {
        // Uses the same registration call, but records nothing, so its completion is neither
        // tracked nor finishes the activity.
        if (data != null && data.getAccountType() == AccountType.LEAD) {
            ContentFacade.getCrmContentFacade().registerNewUser(this, data);
        }
    }

    @Override
    public void onCountryChosen(Country country) {
        mCountry = country;
        // Pops the country list pushed by addChooseCountryListFragment; the form then reads the
        // choice through getCountry.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public Country getCountry() {
        return mCountry;
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader 1003 provides the user registration cursor; initLoader reuses an existing loader
        // with that id after recreation.
        getSupportLoaderManager().initLoader(1003, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case 1003:
                loader = ContentFacade.getCrmContentFacade().getUserRegistrationLoader(getContext());
                break;
            default:
                loader = super.onCreateLoader(id, args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        switch (loader.getId()) {
            case 1003:
                onRegistration(data);
                break;
        }
        // The base class still receives every result, 1003 included.
        super.onLoadFinished(loader, data);
    }

    private void onRegistration(Cursor data) {
        int requestActivityResult=Activity.RESULT_CANCELED;
        // Success needs a first row, a demo or live request from this instance, and a READY state.
        // Otherwise the activity stays open with no result set.
        if (data.moveToFirst() && mIsCreateAccount && isReady(data)) {
            requestActivityResult = Activity.RESULT_OK;
            setSuccessResult(requestActivityResult, isReal(data));
			trackSuccessEvent(getTime());
        }

        switch (requestActivityResult) {
            case Activity.RESULT_OK:
                finish();
                break;
        }
    }

	private void trackSuccessEvent(long time) {
		trackEvent(true, time);
	}

	private void trackEvent(boolean success, long timeSec) {
		// Nothing is sent unless onCreateDemoOrLiveAccount recorded a type.
		if (mAccountType != null) {
			trackAnalyticsAction(mAccountType, success);
		}
	}

	private void trackAnalyticsAction(AccountType accountType, boolean success) {
		String successValue;
		if (success) {
			successValue = getString(R.string.success);
		} else {
			successValue = getString(R.string.fail);
		}
		// LIVE and any type other than DEMO and LEAD report through submitLive.
		switch (accountType) {
			case DEMO:
				SirixAnalytics.getEventTracker().submitDemo(successValue);
                break;
			case LEAD:
				SirixAnalytics.getEventTracker().submitLead(successValue);
                break;
            default:
				SirixAnalytics.getEventTracker().submitLive(successValue);
                break;
		}
	}

	/**
	 * Whole seconds since the request. For example, a start at 10,000 ms and now at 13,750 ms
	 * gives 3750 / 1000 = 3.
	 */
	private long getTime() {
		return (System.currentTimeMillis() - mStartCreatingAccountTime) / SEC;
	}


	/**
	 * Real means the row's accountType text equals LIVE's toString().
	 */
	private boolean isReal(Cursor data) {
        final int indexAccountType = data.getColumnIndex("accountType");
        String stringAccountType = data.getString(indexAccountType);
        return AccountType.LIVE.toString().equals(stringAccountType);
    }

    private void setSuccessResult(int requestActivityResult, boolean isReal) {
        Bundle bundle = new Bundle();
        Intent intent = null;
        // The success result carries either the real or the demo event, with an empty bundle.
        switch (requestActivityResult) {
            case Activity.RESULT_OK:
                if (isReal) {
                    intent = EventBus.prepare(null, R.id.ev_create_real_account_success, bundle);
                } else {
                    intent = EventBus.prepare(null, R.id.ev_create_demo_account_success, bundle);
                }
                break;
        }
        if (intent != null) {
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * A missing or null localState column counts as not ready. Text that names no State constant
     * makes valueOf throw IllegalArgumentException.
     */
    private boolean isReady(Cursor data) {
        final int index = data.getColumnIndex("localState");
        BaseContentFacade.State state = null;
        if (index >= 0 && !data.isNull(index)) {
            String value = data.getString(index);
            state = BaseContentFacade.State.valueOf(value);
        }

        return state == BaseContentFacade.State.READY;
    }

    @Override
    public void onFailCreateAccount() {
		trackFailEvent(getTime());

        setFailResult();

        finish();
    }

    private void setFailResult() {
        Bundle bundle = new Bundle();
        Intent intent = EventBus.prepare(null, R.id.ev_create_account_fail_result, bundle);
        // The result code stays RESULT_OK; the caller tells failure apart by the event id.
        setResult(Activity.RESULT_OK, intent);
    }

	private void trackFailEvent(long time) {
		trackEvent(false, time);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default Back handling, so it reaches whichever fragment fills the
        // container afterwards, if that fragment implements DropCreatingAccountListener.
        dropCreatingAccount();
    }

    private void dropCreatingAccount() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof DropCreatingAccountListener) {
            ((DropCreatingAccountListener) fragment).onDropCreatingAccount();
        }
    }


}
