/*
 * Actions a create-account screen asks of its host: country choice, terms of use, and
 * registration.
 */
package com.zenredor.sirix.selfregistration;

import com.zenredor.sirix.model.frontend.data.UserRegistration;

public interface CreateAccountActionListener {

    void onChooseCountry();

    void onTermOfUse();

    void onCreateDemoOrLiveAccount(UserRegistration data);

    void onCreateLeadAccount(UserRegistration data);

}
