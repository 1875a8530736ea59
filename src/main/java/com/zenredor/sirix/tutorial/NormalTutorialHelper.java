package com.zenredor.sirix.tutorial;

import com.zenredor.sirix.utils.AppSingletons;

/**
 * Supplies the account type and the account id of the session from app-wide services.
 */
public class NormalTutorialHelper implements TutorialHelper {

    @Override
    public boolean isRealAccount() {
        return AppSingletons.getEnvironmentService().getEnvironment().isReal();
    }

    @Override
    public String getAccountId() {
        // The account of the session: stored credentials are missing after a guest login and are
        // cleared by a failed login that a silent login then repeats.
        return AppSingletons.getAccountProvider().getAccount().getUserId();
    }
}
