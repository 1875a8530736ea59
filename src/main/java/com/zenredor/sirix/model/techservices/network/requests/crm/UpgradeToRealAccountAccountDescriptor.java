/*
 * Describes the POST request that upgrades an existing account to a live one. It sends the session
 * ID, account number, password and client application type as a URL-encoded form, and the reply is
 * parsed into an UpgradeToRealAccountResponse. The request is flagged single-attempt, and all of
 * its state is set once in the constructor.
 */
package com.zenredor.sirix.model.techservices.network.requests.crm;

import com.zenredor.sirix.model.techservices.network.parsers.crm.UpgradeToRealAccountParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.crm.UpgradeToRealAccountResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request descriptor that upgrades an account to a real (live) account
 */
public class UpgradeToRealAccountAccountDescriptor extends RequestDescriptor<UpgradeToRealAccountResponse> {

    private final String mSessionId;
    private final String mAccountNumber;
    private final String mPassword;
    private final String mClientApplicationType;

    /**
     * Values are stored as given with no validation, so empty or null input shows up only in the
     * encoded body, where null becomes the text null.
     */
    public UpgradeToRealAccountAccountDescriptor(String sessionId,
                                                 String accountNumber,
                                                 String password,
                                                 String clientApplicationType) {
        super(new UpgradeToRealAccountParser(), Method.POST);
        mSessionId = sessionId;
        mAccountNumber = accountNumber;
        mPassword = password;
        mClientApplicationType = clientApplicationType;
    }

    /**
     * Returns true, so this upgrade is marked single-attempt, the same as the registration start
     * request.
     */
    @Override
    public boolean isSingleAttempt() {
        return true;
    }

    @Override
    public String getUrl() {
        return "/selfReg/registration/UpgradeToLive";
    }

    @Override
    protected String getPayload() {
        // All four values are URL-encoded, and the password travels in the POST form body like the
        // other fields.
        return "sessionId=" + encode(mSessionId) +
                "&accountNumber=" + encode(mAccountNumber) +
                "&password=" + encode(mPassword) +
                "&clientApplicationType=" + encode(mClientApplicationType) +
                "&";
    }

    /**
     * A null argument becomes the string "null" before encoding. The catch only wraps a checked
     * exception that a standard runtime does not raise for UTF-8.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
