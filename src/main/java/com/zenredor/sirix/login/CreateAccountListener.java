package com.zenredor.sirix.login;

/**
 * Callback for a fragment told which account type was created.
 */
interface CreateAccountListener {
    void onRealAccountCreated();

    void onDemoAccountCreated();
}
