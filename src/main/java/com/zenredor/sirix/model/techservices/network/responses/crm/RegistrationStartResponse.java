/*
 * Holds the raw CRM session returned when registration starts; it is set only through the
 * constructor and read back unchanged by the getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.crm;

import com.zenredor.sirix.model.backend.rawdata.crm.RawCrmSession;

public class RegistrationStartResponse {
    private RawCrmSession mCrmSession;

    public RegistrationStartResponse(final RawCrmSession crmSession) {
        mCrmSession = crmSession;
    }

    public RawCrmSession getCrmSession() {
        return mCrmSession;
    }
}
