/*
 * Builds a UserRegistration from the form values, adds the app's current language, and passes it
 * to the host's CreateAccountActionListener. createAccount acts only for the DEMO and LIVE types
 * and shows the loading view before notifying the listener. dropCreatingAccount acts only for
 * LEAD. Every other type, including null, does nothing.
 */
package com.zenredor.sirix.selfregistration;

import android.view.View;

import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.BlockTouchListener;

/**
 * Provide procedure of each account type creating
 */
public class CreateAccountProcedureManagerImpl implements CreateAccountProcedureManager {

    private static final String LOG_TAG =
        CreateAccountProcedureManager.class.getSimpleName();

    /**
     * Create demo, live account.
     * Show loading view on create account action.
     *
     * @param firstName
     * @param lastName
     * @param phoneAreaCode
     * @param phoneCountryCode
     * @param phoneLocalNumber
     * @param emailAddress
     * @param password
     * @param accountType
     * @param createAccountActionListener
     * @param loadingView
     */
    @Override
    public void createAccount( String firstName,
                               String lastName,
                               String phoneAreaCode,
                               String phoneCountryCode,
                               String phoneLocalNumber,
                               String emailAddress,
                               String password,
                               UserRegistration.AccountType accountType,
                               CreateAccountActionListener createAccountActionListener,
                               View loadingView ) {
        UserRegistration.AccountType realAccountType;

        // A null type returns at once; for any other type the registration is built, but only DEMO
        // and LIVE go on to use it.
        if ( accountType != null ) {
            UserRegistration userRegistration = getUserRegistration(
                    firstName,
                    lastName,
                    phoneAreaCode,
                    phoneCountryCode,
                    phoneLocalNumber,
                    emailAddress,
                    password,
                    accountType );

            realAccountType = accountType;

            if (realAccountType == UserRegistration.AccountType.DEMO ||
                    realAccountType == UserRegistration.AccountType.LIVE) {

                // The indicator is made visible before the listener call, so it is already showing
                // while registration begins; nothing in this class hides it again.
                showLoadingIndicator(loadingView);

                // The listener is called without a null check here; the fragment calls this method
                // only after confirming its listener is non-null.
                createAccountActionListener.onCreateDemoOrLiveAccount(userRegistration);
            }
        }
    }

    private void showLoadingIndicator( View loading ) {
        // A null loading view, as passed when the fragment has no view holder, skips the indicator
        // entirely.
        if ( loading != null ) {
            loading.setVisibility( View.VISIBLE );
            // While the overlay is visible, touches on it go to the shared BlockTouchListener
            // instance.
            loading.setOnTouchListener( BlockTouchListener.getInstance() );
        }
    }

    private UserRegistration getUserRegistration( String firstName,
                                                  String lastName,
                                                  String phoneAreaCode,
                                                  String phoneCountryCode,
                                                  String phoneLocalNumber,
                                                  String emailAddress,
                                                  String password,
                                                  UserRegistration.AccountType accountType ) {
        UserRegistration userRegistration = new UserRegistration();

        userRegistration.setFirstName( firstName );
        userRegistration.setLastName( lastName );
        userRegistration.setPhoneAreaCode( phoneAreaCode );
        // The phone country code value is stored as the registration's country.
        userRegistration.setCountry( phoneCountryCode );
        userRegistration.setPhoneLocalNumber( phoneLocalNumber );
        userRegistration.setEmail( emailAddress );
        userRegistration.setPassword( password );

        // The language is read from AppUtils at build time, so the registration records whatever
        // language the app uses at that moment.
        String selectedLanguage = AppUtils.getCurrentLanguage().language;

        userRegistration.setSelectedLanguage( selectedLanguage );
        userRegistration.setAccountType( accountType );

        return userRegistration;
    }

    @Override
    public void dropCreatingAccount( String firstName,
                                     String lastName,
                                     String phoneAreaCode,
                                     String phoneCountryCode,
                                     String phoneLocalNumber,
                                     String emailAddress,
                                     String password,
                                     UserRegistration.AccountType accountType,
                                     CreateAccountActionListener createAccountActionListener ) {
        // Only LEAD builds a registration; DEMO, LIVE and null are ignored.
        if (accountType == UserRegistration.AccountType.LEAD) {
            UserRegistration userRegistration = getUserRegistration(
                    firstName,
                    lastName,
                    phoneAreaCode,
                    phoneCountryCode,
                    phoneLocalNumber,
                    emailAddress,
                    password,
                    accountType );

            // Unlike createAccount, the listener is null-checked here, because the fragment may
            // pass a null listener on this path.
            if (createAccountActionListener != null) {
                createAccountActionListener.onCreateLeadAccount( userRegistration );
            }
        }
    }
}
