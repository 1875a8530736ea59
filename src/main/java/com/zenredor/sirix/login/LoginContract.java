/*
 * Bundle keys shared by the login flow, each constant carrying its string key in mValue.
 */
package com.zenredor.sirix.login;

public enum LoginContract {
    STARTED_LOGIN_PROCESS("Started_login_process"),
    ACCOUNT_TYPE("account_type"),
    USER_ID("user_id");

    public String mValue;

    LoginContract(String value) {
        mValue = value;
    }
}
