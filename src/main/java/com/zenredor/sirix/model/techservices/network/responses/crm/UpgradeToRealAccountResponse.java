/*
 * Carries the raw CRM account returned by an upgrade to a real account; the constructor stores it
 * and the getter returns that same object, possibly null.
 */
package com.zenredor.sirix.model.techservices.network.responses.crm;

import com.zenredor.sirix.model.backend.rawdata.crm.RawCrmAccount;

public class UpgradeToRealAccountResponse {
    private RawCrmAccount mCrmAccount;

    public UpgradeToRealAccountResponse(final RawCrmAccount crmAccount) {
        mCrmAccount = crmAccount;
    }

    public RawCrmAccount getCrmAccount() {
        return mCrmAccount;
    }
}
