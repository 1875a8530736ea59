/*
 * Contract for a login helper that reports whether a login is pending and takes load-completion
 * flags for three data sets.
 */
package com.zenredor.sirix.login;

public interface AutoLoginManager {

    interface Listener {
        void onAccountRegistered(boolean isReal, String accountId);

        void onLoginProcessComplete();
    }

    boolean isNeedLogin();

    void setSocialLoaded(boolean isLoaded);

    void setPositionsLoaded(boolean isLoaded);

    void setBalanceLoaded(boolean isLoaded);

}
