/*
 * Defines how the create-account form hands its field values, account type and host listener to
 * the code that builds a registration. createAccount also takes a view to show as a loading
 * indicator, while dropCreatingAccount takes none.
 */
package com.zenredor.sirix.selfregistration;

import android.view.View;

import com.zenredor.sirix.model.frontend.data.UserRegistration;

public interface CreateAccountProcedureManager {
    void createAccount(
            String firstName,
            String lastName,
            String phoneAreaCode,
            String phoneCountryCode,
            String phoneLocalNumber,
            String emailAddress,
            String password,
            UserRegistration.AccountType accountType,
            CreateAccountActionListener createAccountActionListener,
            View loadingView );

    void dropCreatingAccount(
            String firstName,
            String lastName,
            String phoneAreaCode,
            String phoneCountryCode,
            String phoneLocalNumber,
            String emailAddress,
            String password,
            UserRegistration.AccountType accountType,

            CreateAccountActionListener createAccountActionListener );
}
