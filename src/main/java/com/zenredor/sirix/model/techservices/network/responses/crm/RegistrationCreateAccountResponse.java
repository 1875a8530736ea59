/*
 * Wraps the raw CRM account returned when registration creates an account; the constructor stores
 * it and the getter returns that same object.
 */
package com.zenredor.sirix.model.techservices.network.responses.crm;

import com.zenredor.sirix.model.backend.rawdata.crm.RawCrmAccount;

public class RegistrationCreateAccountResponse {
    private RawCrmAccount mCrmAccount;

    public RegistrationCreateAccountResponse(final RawCrmAccount crmAccount) {
        mCrmAccount = crmAccount;
    }

    public RawCrmAccount getCrmAccount() {
        return mCrmAccount;
    }
}
