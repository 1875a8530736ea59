/*
 * Builds the login request from a user id and password. getPayload form-encodes both and adds the
 * platform type, the client version and a flag for extended login results, then the base class
 * adds time fields and LoginParser reads the reply. toString shows *** in place of the password.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.model.techservices.network.parsers.LoginParser;
import com.zenredor.sirix.model.techservices.network.responses.LoginResponse;
import com.zenredor.sirix.model.utils.Const;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginRequestDescriptor extends RequestDescriptor<LoginResponse> {
    private static final String LOG_TAG = LoginRequestDescriptor.class.getSimpleName();

    /**
     * Raw credentials as given, encoded only when the payload is built.
     */
    private final String mUserId;
    private final String mPassword;

    public LoginRequestDescriptor(String userId, String password) {
        super(new LoginParser());
        this.mUserId = userId;
        this.mPassword = password;
    }

    @Override
    public String getUrl() {
        return "/Authentication/Login";
    }

    @Override
    protected String getPayload() {
        final StringBuilder bodyContent = new StringBuilder();
        // Example: user a&b with password p+q becomes userID=a%26b&password=p%2Bq&, so the & and +
        // cannot split or alter fields.
        bodyContent.append("userID").append("=").append(encode(mUserId));
        bodyContent.append("&");
        bodyContent.append("password").append("=").append(encode(mPassword));
        bodyContent.append("&");
        bodyContent.append("clientPlatformType").append("=").append(Const.PLATFORM_TYPE);
        bodyContent.append("&");
        // The version name from InternalUtils is appended as is, without encoding.
        bodyContent.append("clientVersion").append("=").append(InternalUtils.getVersionName());
        bodyContent.append("&");
        bodyContent.append("SupportExtendedLoginResults").append("=").append(true);
        bodyContent.append("&");
        return bodyContent.toString();
    }

    // Form-encodes user input so characters like '&' or '+' survive the request body
    private static String encode(String value) {
        // Null is passed through, and StringBuilder.append then writes the text null into the
        // field.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if UTF-8 is reported as unsupported.
            return value;
        }
    }

    /**
     * Login, like guest login, is marked for a single attempt.
     */
    @Override
    public boolean isSingleAttempt() {
        return true;
    }

    @Override
    public String toString() {
        return LoginRequestDescriptor.class.getSimpleName() + "[user.id=" + mUserId + ", password=***]";
    }
}
