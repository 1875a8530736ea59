/*
 * Builds the form body for a CRM self-registration request that creates an account, posted with a
 * parser that turns the reply into a RegistrationCreateAccountResponse. The constructor stores
 * eleven string values once, and the fields are final. getPayload URL-encodes each value through
 * encode and joins them in a fixed order as key=value pairs separated by &, ending with a trailing
 * &.
 */
package com.zenredor.sirix.model.techservices.network.requests.crm;

import com.zenredor.sirix.model.techservices.network.parsers.crm.RegistrationCreateAccountParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.crm.RegistrationCreateAccountResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request descriptor that creates a new account for a user
 */
public class RegistrationCreateAccountDescriptor extends RequestDescriptor<RegistrationCreateAccountResponse> {

    private final String mSessionId;
    private final String mFirstName;
    private final String mLastName;
    private final String mPhoneCountryCode;
    private final String mPhoneAreaCode;
    private final String mPhoneLocalNumber;
    private final String mEmail;
    private final String mSelectedLanguage;
    private final String mAccountType;
    /**
     * Held as a plain String for as long as the descriptor lives, and encoded into the body each
     * time getPayload runs.
     */
    private final String mPassword;
    private final String mClientApplicationType;

    public RegistrationCreateAccountDescriptor(String sessionId,
                                               String firstName,
                                               String lastName,
                                               String phoneCountryCode,
                                               String phoneAreaCode,
                                               String phoneLocalNumber,
                                               String email,
                                               String selectedLanguage,
                                               String accountType,
                                               String password,
                                               String clientApplicationType) {
        // Sent as POST, so the fields built by getPayload, the password included, travel in the
        // form body and not in the URL.
        super(new RegistrationCreateAccountParser(), Method.POST);
        mSessionId = sessionId;
        mFirstName = firstName;
        mLastName = lastName;
        mPhoneCountryCode = phoneCountryCode;
        mPhoneAreaCode = phoneAreaCode;
        mPhoneLocalNumber = phoneLocalNumber;
        mEmail = email;
        mSelectedLanguage = selectedLanguage;
        mAccountType = accountType;
        mPassword = password;
        mClientApplicationType = clientApplicationType;
    }

    @Override
    public String getUrl() {
        return "/selfReg/registration/CreateAccount";
    }

    @Override
    protected String getPayload() {
        // Every value passes through encode, so spaces and reserved characters cannot split a
        // field. For example, firstName "Ann Marie" is sent as firstName=Ann+Marie, and an email
        // containing & has it sent as %26.
        return "sessionId=" + encode(mSessionId) +
                "&firstName=" + encode(mFirstName) +
                "&lastName=" + encode(mLastName) +
                "&phoneCountryCode=" + encode(mPhoneCountryCode) +
                "&phoneAreaCode=" + encode(mPhoneAreaCode) +
                "&phoneLocalNumber=" + encode(mPhoneLocalNumber) +
                "&email=" + encode(mEmail) +
                "&selectedLanguage=" + encode(mSelectedLanguage) +
                "&accountType=" + encode(mAccountType) +
                "&password=" + encode(mPassword) +
                "&clientApplicationType=" + encode(mClientApplicationType) +
                "&";
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding, so a missing
     * value is sent as that word and does not throw.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. It
            // wraps the checked exception in an unchecked one so that getPayload needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

}
