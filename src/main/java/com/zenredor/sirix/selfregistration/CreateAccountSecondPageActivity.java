/*
 * Hosts the second page of the create-account flow and receives the form's actions through
 * CreateAccountActionListener and CountryListener. On creation it starts loader 1003 over the
 * stored user registration. A demo or live request records the account type, start time and a
 * pending flag, then asks the CRM content facade to register the user. When the loader later
 * delivers a READY row while the flag is set, the activity sets a success result, sends analytics
 * and finishes. It also swaps in the country list and keeps the chosen country for the form to
 * read on resume.
 */
package com.zenredor.sirix.selfregistration;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.data.UserRegistration;

import veldedor.eventbus.EventBus;

public class CreateAccountSecondPageActivity
    extends BaseContainerActivity
    implements
        CreateAccountActionListener,
        CountryListener {

    private static final String LOG_TAG = CreateAccountSecondPageActivity.class.getSimpleName();

    /**
     * Divisor that turns the elapsed milliseconds into whole seconds in getTime.
     */
    private static final long SEC = 1000; // milliseconds

    /**
     * Set only when a demo or live creation starts; while it is null, trackEvent sends nothing.
     */
    private UserRegistration.AccountType mAccountType;

    /**
     * Holds the last country chosen from the list; it is null until one is chosen, and the form
     * reads it through getCountry.
     */
    private Country mCountry;

    /**
     * Set by onCreateDemoOrLiveAccount, so a READY registration row finishes the activity only
     * after this activity itself started a demo or live creation.
     */
    private boolean mIsCreateAccount;

    /**
     * Time in milliseconds when the demo or live creation started; getTime measures from here.
     */
    private long mStartCreatingAccountTime;

    /* INITIATION **/
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Loader for the user registration state
        getSupportLoaderManager()
            .initLoader( 1003, null, this );
    }

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_reduced_create_account_second_page;
    }

    /* OPTION_MENU **/
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Returning true lets the options menu show, though this method adds no items to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // The value reports whether the item was handled, and it is true only for the Up button.
        boolean isProceed = true;
        switch ( item.getItemId() ) {
            case android.R.id.home:
                // Up button in the action bar, stick to system behaviour
                onBackPressed();
                break;
            default:
                isProceed = false;
        }
        return isProceed;
    }

    /* LOADER **/
    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle args ) {
        Loader loader;
        switch ( id ) {

            case 1003:
                loader = ContentFacade.getCrmContentFacade().getUserRegistrationLoader( getContext() );
                break;

            default:
                // Any loader id other than 1003 is created by the base activity.
                loader = super.onCreateLoader( id, args );
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data ) {

        switch ( loader.getId() ) {

            // if request for registration successfully finished , and state is Ready
            case 1003:
                onRegistration( data );
                break;

            default:
                break;
        }

        // The base activity still receives every load result, including 1003, after it is handled
        // here.
        super.onLoadFinished( loader, data );
    }

    private void onRegistration( Cursor data ) {

        // All three conditions must hold: a row exists, creation was started here, and the state
        // is READY. For example, a READY row that loads before any demo or live request is ignored
        // because mIsCreateAccount is still false.
        if ( data.moveToFirst() && mIsCreateAccount && isReady( data ) ) {
            setSuccessResult( RESULT_OK, isReal( data ) );
            trackSuccessEvent( getTime() );
            finish();
        }
    }

    /**
     * Only RESULT_OK builds an intent, with an empty bundle; any other code sets no result.
     */
    private void setSuccessResult( int activityResult, boolean isReal ) {

        final Bundle bundle = new Bundle();
        Intent data = null;

        switch ( activityResult ) {
            case RESULT_OK:
                // A LIVE row yields the real-account success event, and any other type yields the
                // demo success event.
                if ( isReal ) {
                    data = EventBus.prepare( null, R.id.ev_create_real_account_success, bundle );
                } else {
                    data =  EventBus.prepare( null, R.id.ev_create_demo_account_success, bundle );
                }
                break;
        }

        if ( data != null ) {
            setResult( RESULT_OK, data );
        }
    }

    private void trackSuccessEvent( long secOfCreatingAccount ) {
        trackEvent( true, secOfCreatingAccount );
    }

    private void trackEvent( boolean isSuccess, long secOfCreatingAccount ) {
        // Nothing is tracked unless a demo or live creation began in this activity.
        if ( mAccountType != null ) {
            trackAnalyticsAction( mAccountType, isSuccess );
        }
    }

     private void trackAnalyticsAction( UserRegistration.AccountType accountType, boolean success ) {
        String googleAnalyticsLabel;

        if ( success ) {
            googleAnalyticsLabel = getString( R.string.success );
        } else {
            googleAnalyticsLabel = getString( R.string.fail );
        }

        // DEMO and LEAD have their own tracker calls, and every other type, including LIVE, is
        // reported through submitLive.
        switch ( accountType ) {
            case DEMO:
                SirixAnalytics.getEventTracker().submitDemo( googleAnalyticsLabel );
                break;
            case LEAD:
                SirixAnalytics.getEventTracker().submitLead( googleAnalyticsLabel );
                break;
            default:
                SirixAnalytics.getEventTracker().submitLive( googleAnalyticsLabel );
                break;
        }
    }

    private long getTime() {
        long millisecondsSinceStartFilling = System
                .currentTimeMillis() - mStartCreatingAccountTime;

        // Integer division truncates the result, so 4,500 ms since the start gives 4 seconds.
        return millisecondsSinceStartFilling / SEC;
    }

    private boolean isReady( Cursor data ) {

        BaseContentFacade.State localState = null;

        int localStateColumnIndex = data
            .getColumnIndex( "localState" );

        // A missing or null localState column leaves the state null, so the row counts as not
        // ready; a value that names no State constant makes valueOf throw
        // IllegalArgumentException.
        if ( localStateColumnIndex >= 0 && ! data.isNull( localStateColumnIndex ) ) {
            String stateStr = data.getString( localStateColumnIndex );
            localState = BaseContentFacade.State.valueOf( stateStr );
        }

        return localState == BaseContentFacade.State.READY;
    }

    private boolean isReal(Cursor data) {

        int accountTypeColumnIndex = data
                .getColumnIndex( "accountType" );

        String accountType = data.getString( accountTypeColumnIndex );

        // The stored text is compared with the LIVE constant's toString, so any other value,
        // including DEMO, counts as not real.
        return UserRegistration.AccountType.LIVE.toString().equals( accountType );
    }

    /* CREATE_ACCOUNT **/
    @Override
    public void onTermOfUse() {

    }

    @Override
    public void onChooseCountry() {
        addChooseCountryListFragment();
    }

    private void addChooseCountryListFragment() {
        // The list replaces the form in R.id.container with slide animations and is added to the
        // back stack, so popping the stack in onCountryChosen returns to the form.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations( R.anim.slide_left_in, R.anim.slide_left_out );

        ChooseCountryListFragment chooseCountryListFragment = new ChooseCountryListFragment();
        ft = ft.replace( R.id.container, chooseCountryListFragment );

        ft.addToBackStack( null );
        ft.commit();
    }

    @Override
    public void onCreateDemoOrLiveAccount( UserRegistration userRegistration ) {
        if ( userRegistration != null ) {
            if ( userRegistration.getAccountType() == UserRegistration.AccountType.LIVE ||
                    userRegistration.getAccountType() == UserRegistration.AccountType.DEMO ) {

                // The start time is recorded before the request is sent, so the tracked duration
                // covers the whole registration.
                mStartCreatingAccountTime = System.currentTimeMillis();

                // Enables onRegistration to act on the next READY row from loader 1003.
                mIsCreateAccount = true;

                mAccountType = userRegistration.getAccountType();

                // Completion is picked up by onRegistration when loader 1003 delivers a READY row.
                ContentFacade.getCrmContentFacade().registerNewUser( this, userRegistration );
            }
        }
    }

    @Override
    public void onCreateLeadAccount( UserRegistration userRegistration ) {
        if ( userRegistration != null &&
                userRegistration.getAccountType() == UserRegistration.AccountType.LEAD ) {

            // Lead registration leaves mIsCreateAccount unchanged, so the activity does not finish
            // or set a result on its behalf.
            ContentFacade.getCrmContentFacade().registerNewUser( this, userRegistration );
        }
    }

    @Override
    public void onCountryChosen( Country country ) {
        mCountry = country;
        // Popping the back stack returns to the form fragment, whose onResume reads mCountry
        // through getCountry and fills the phone fields.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public Country getCountry() {
        return mCountry;
    }
}
