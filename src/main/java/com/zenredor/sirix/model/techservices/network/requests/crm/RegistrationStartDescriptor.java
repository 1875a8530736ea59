/*
 * Describes the GET request that opens a CRM registration session. It sends the web trader domain
 * name and the client application type, and a RegistrationStartParser turns the reply into a
 * RegistrationStartResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.crm;

import com.zenredor.sirix.model.techservices.network.parsers.crm.RegistrationStartParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.crm.RegistrationStartResponse;

/**
 * Request descriptor to start a session with a CRM environment
 */
public class RegistrationStartDescriptor extends RequestDescriptor<RegistrationStartResponse> {

    private final String mWebtraderDomainName;
    private final String mClientApplicationType;

    public RegistrationStartDescriptor(String webtraderDomainName,
                                       String clientApplicationType) {
        super(new RegistrationStartParser(), Method.GET);
        mWebtraderDomainName = webtraderDomainName;
        mClientApplicationType = clientApplicationType;
    }

    /**
     * Returns true, which marks this request as single-attempt.
     */
    @Override
    public boolean isSingleAttempt() {
        return true;
    }

    @Override
    public String getUrl() {
        return "/selfReg/registration/Start";
    }

    @Override
    protected String getPayload() {
        // Neither value is URL-encoded, so both must already be form-safe. For example, domain x
        // and type y give webtraderDomainName=x&clientApplicationType=y&.
        return "webtraderDomainName=" + mWebtraderDomainName +
                "&clientApplicationType=" + mClientApplicationType +
                "&";
    }

}
