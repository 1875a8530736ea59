/*
 * Hosts the create-account form and connects it to the hosting activity and to a procedure
 * manager. When the fragment is created, a loader reads the country data; the first row fills the
 * form's country name and phone codes. On each resume, a country held by a CountryListener
 * activity overrides those values. While resumed, the form view reports create, drop and
 * choose-country actions to this fragment, and those actions go to the procedure manager or to the
 * activity's CreateAccountActionListener captured in onAttach. The listener is cleared again in
 * onDetach.
 */
package com.zenredor.sirix.selfregistration;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.selfregistration.view.CreateAccountView;
import com.zenredor.sirix.selfregistration.view.CreateAccountViewListener;
import com.zenredor.sirix.utils.AppUtils;

/**
 * Fragment that requires user to fill in input and enable to create live or
 * demo account and its calling activity should be able to cast as
 * CreateAccountActionListener.
 */
public class CreateAccountFragment
    extends BaseFragment
    implements
        LoaderManager.LoaderCallbacks<Cursor>,
        CreateAccountViewListener,
        DropCreatingAccountListener {

    private static void writeLog( String message ) {
    }
    private static final String LOG_TAG = CreateAccountFragment.class.getSimpleName();

    /**
     * Sole loader id in this fragment, so the loader callbacks never check which loader reported.
     */
    private static final int LOADER_ID = 0;

    /**
     * Looked up in onViewCreated, so it is null before the view exists.
     */
    private CreateAccountView mCreateAccountView;

    /**
     * Set in onAttach only when the host activity implements CreateAccountActionListener, and
     * cleared in onDetach; while null, create, choose-country and terms actions do nothing.
     */
    private CreateAccountActionListener mAccountActionListener;

    /**
     * Assigned once in onViewCreated; later calls to getCreateAccountProcedureManager return this
     * instance.
     */
    private CreateAccountProcedureManager mCreateAccountProcedureManager;

    public CreateAccountFragment() {
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the create_account_view, term_of_use and loading views that this
        // fragment looks up by id.
        return R.layout.f_scrolled_container_with_action_button_and_loader;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // The field is still null here, so the getter creates a new
        // CreateAccountProcedureManagerImpl, which is then stored.
        mCreateAccountProcedureManager = getCreateAccountProcedureManager();

        mCreateAccountView = (CreateAccountView) view
            .findViewById( R.id.create_account_view );

        SirixAnalytics.getEventTracker().createAccountFormOpened();
    }

    /**
     * Returns the stored manager, or a fresh CreateAccountProcedureManagerImpl when none is stored
     * yet; being protected, it can be overridden to supply another implementation.
     */
    protected CreateAccountProcedureManager getCreateAccountProcedureManager() {
        return mCreateAccountProcedureManager == null
                ? new CreateAccountProcedureManagerImpl()
                : mCreateAccountProcedureManager;
    }

    protected CreateAccountView getCreateAccountView() {
        return mCreateAccountView;
    }

    /**
     * Make the terms of use part of the text clickable
     *
     * @param textView
     */
    private void makeLinkedText( TextView textView ) {
        final String termOfUse = getString( R.string.term_of_use );

        String byCreatingAnAccount;

        // The terms phrase is inserted into the sentence here and also passed, with the span, to
        // AppUtils.setClickable.
        byCreatingAnAccount = getString( R.string.by_creating_an_account_android, termOfUse );

        SpannableStringBuilder spanTxt = new SpannableStringBuilder( byCreatingAnAccount );

        AppUtils.setClickable( spanTxt, new ClickableSpan() {

            @Override
            public void onClick( View widget ) {
                showTermsOfUse();
            }
        }, byCreatingAnAccount, termOfUse );

        // Without LinkMovementMethod, a TextView does not deliver taps to ClickableSpan, so the
        // terms link would not react.
        textView.setMovementMethod( LinkMovementMethod.getInstance() );
        textView.setText( spanTxt );
    }

    private void showTermsOfUse() {
        writeLog( "Show terms of use" );
        // A tap on the terms link is ignored while no activity listener is attached.
        if ( getAccountActionListener() != null ) {
            getAccountActionListener().onTermOfUse();
        }
    }

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        writeLog( "on Attach: getActivity() instanceof CreateAccountActionListener = " +
            ( getActivity() instanceof CreateAccountActionListener ) );
        // When the host does not implement the listener interface, the field stays null and the
        // form's actions are silently dropped.
        if ( getActivity() instanceof CreateAccountActionListener ) {
            mAccountActionListener = (CreateAccountActionListener) activity;
        }
    }

    protected CreateAccountActionListener getAccountActionListener() {
        return mAccountActionListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        writeLog( "on Detach" );
        // Clearing the field stops the fragment from holding the detached activity and makes later
        // actions no-ops.
        mAccountActionListener = null;
    }

    @Override
    public void onCreateAccount() {

        // This view null check guards only the log line; the call below reads the view without
        // one.
        if ( getCreateAccountView() != null ) {
            writeLog( "Create account, type: " + getCreateAccountView().getAccountType() + ", " + getAccountActionListener() );
        }

        // Without a listener, the manager would have nowhere to send the built registration, so
        // nothing is started.
        if ( getAccountActionListener() == null ) {
            return;
        }

        if ( getCreateAccountProcedureManager() == null ) {
            return;
        }

        // May be null when there is no view holder; the manager then skips showing the indicator.
        final View loading = getLoadingView();

        // Every field is read from the form at tap time and passed together with the listener,
        // which receives the result.
        getCreateAccountProcedureManager().createAccount( getCreateAccountView().getFirstName(),
                getCreateAccountView().getLastName(),
                getCreateAccountView().getPhoneAreaCode(),
                getCreateAccountView().getPhoneCountryCode(),
                getCreateAccountView().getPhoneLocalNumber(),
                getCreateAccountView().getEmail(),
                getCreateAccountView().getPassword(),
                getCreateAccountView().getAccountType(),
                getAccountActionListener(),
                loading );
    }

    protected View getLoadingView() {
        // Returns null when no view holder exists; otherwise returns the view with id loading.
        return getViewHolder() != null ? getViewHolder().get( R.id.loading ) : null;
    }

    @Override
    public void onChooseCountry() {
        if ( getAccountActionListener() != null ) {
            getAccountActionListener().onChooseCountry();
        }
    }

    @Override
    public void onDropCreatingAccount() {

        writeLog( "on Drop creating account: " + getCreateAccountProcedureManager() );

        if ( getCreateAccountProcedureManager() == null ) {
            return;
        }

        // Receives the same form values as onCreateAccount but no loading view; the manager acts
        // on them only for the LEAD account type.
        getCreateAccountProcedureManager().dropCreatingAccount(
                getCreateAccountView().getFirstName(),
                getCreateAccountView().getLastName(),
                getCreateAccountView().getPhoneAreaCode(),
                getCreateAccountView().getPhoneCountryCode(),
                getCreateAccountView().getPhoneLocalNumber(),
                getCreateAccountView().getEmail(),
                getCreateAccountView().getPassword(),
                getCreateAccountView().getAccountType(),
                getAccountActionListener() );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Starting the loader in onCreate means its result reaches onLoadFinished, which writes
        // into the form view found in onViewCreated.
        getLoaderManager().initLoader( LOADER_ID, null, this );
    }

    @Override
    public Loader<Cursor> onCreateLoader( int loaderId, Bundle args ) {
        return ContentFacade
            .getCountriesContentFacade()
                .getCountries( getContext() );
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data ) {
        // Only the first row is used; an empty cursor leaves the form's country fields unchanged.
        if ( data.moveToFirst() ) {
            String countryName = ContentFacade
                .getCountriesContentFacade()
                .getCountryName( data );

            String phoneAreaCode = ContentFacade
                .getCountriesContentFacade()
                .getPhoneAreaCode( data );

            String phoneCountryCode = ContentFacade
                .getCountriesContentFacade()
                .getPhoneCountryCode( data );

            updateCountryDetails(countryName, phoneAreaCode, phoneCountryCode);
        }
    }

    /**
     * Writes the three values into the form view, which must already exist.
     */
    private void updateCountryDetails( String countryName, String phoneAreaCode, String phoneCountryCode ) {
        getCreateAccountView().setCountryName( countryName );
        getCreateAccountView().setPhoneAreaCode( phoneAreaCode );
        getCreateAccountView().setPhoneCountryCode(phoneCountryCode);
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader ) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( getCreateAccountView() != null ) {
            // The form reports to this fragment only between onResume and onPause, where the
            // listener is removed again.
            getCreateAccountView().setAccountViewListener( this );
        }

        // A country chosen in the activity's country list is applied on every resume and replaces
        // the loader's values; when getCountry returns null, the current values stay.
        if ( getActivity() instanceof CountryListener ) {
            Country country = ( ( CountryListener ) getActivity() ).getCountry();
            updateCountryDetails( country );
        }

        if ( getView() != null ) {
            // The terms sentence and its clickable span are rebuilt on every resume.
            makeLinkedText( ( TextView ) getView().findViewById( R.id.term_of_use ) );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( getCreateAccountView() != null ) {
            getCreateAccountView().setAccountViewListener( null );
        }

        // Hides the soft keyboard whenever the fragment leaves the foreground, for example when
        // the country list replaces it.
        CommonUtils.hideSoftKeyboard( getContext(), getActivity().getWindow() );
    }

    private void updateCountryDetails( Country country ) {
        // Maps the country's name to the country name, its short name to the phone area code
        // field, and its telephone code to the phone country code field.
        if ( country != null ) {
            String countryName = country.getName();
            String phoneAreaCode = country.getShortName();
            String phoneCountryCode = country.getTelephoneCode();

            updateCountryDetails( countryName, phoneAreaCode, phoneCountryCode );
        }
    }
}
