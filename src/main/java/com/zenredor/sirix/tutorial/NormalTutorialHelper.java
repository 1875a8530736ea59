package com.zenredor.sirix.tutorial;

import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;
import com.zenredor.sirix.utils.AppSingletons;

/**
 * Supplies the account type and login from app-wide services and stored credentials.
 */
public class NormalTutorialHelper implements TutorialHelper {

    @Override
    public boolean isRealAccount() {
        boolean isReal = AppSingletons.getEnvironmentService().getEnvironment().isReal();
        return isReal;
    }

    @Override
    public String getAccountId() {
        Credentials credentials = Credentials.restore(PreferenceUtils.getPreferences());
        // Reads credentials from preferences on each call; a missing login is returned as is.
        return credentials.getLogin();
    }
}
