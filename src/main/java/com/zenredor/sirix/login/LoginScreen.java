/*
 * View contract for the login screen: hiding the loading indicator, reading credentials and
 * opening registration.
 */
package com.zenredor.sirix.login;

import com.zenredor.sirix.model.backend.data.Credentials;

interface LoginScreen {
    void hideLoadingIndicator();

    Credentials getCredentials();

    void openRegistrationScreen();
}
