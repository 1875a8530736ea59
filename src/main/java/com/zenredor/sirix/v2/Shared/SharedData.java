/*
 * Holds process-wide values in one eagerly created instance. These are the social address,
 * environment address and session id that the social request managers send with their calls, plus
 * a first-run flag, balance, equity and login details. Every member is a plain field with a getter
 * and setter, and nothing here is persisted.
 */
package com.zenredor.sirix.v2.Shared;

import java.math.BigDecimal;

// DON'T adding your modules data here more than needed it's dangerous
//use it only for global data use.
public class SharedData {

 private SharedData() {}

// Static 'instance' method
    private static SharedData instance = new SharedData();
    public static SharedData getInstance() { return instance;}

    /**
     * Empty until set; the social request manager builds its Retrofit client only if this is
     * non-empty at the moment it is constructed.
     */
    private String mSocialUrl = "";
    /**
     * Read again at each social request, so a change applies from the next call on.
     */
    private String mSessionId = "";
    private String mEnvironmentUrl = "";
    /**
     * True for every new process until setIsFirstRun changes it.
     */
    private boolean mIsFirstRun = true;
    /**
     * Balance, equity, email and password stay null until their setters run.
     */
    private BigDecimal mBalance;
    private BigDecimal mEquity;
    private String mEmail;
    private String mPassword;


    public void setEnvironmentUrl(String environmentUrl) { mEnvironmentUrl = environmentUrl;}

    public String getEnvironmentUrl() {return mEnvironmentUrl;}

    public void setSocialUrl(String socialUrl) { mSocialUrl = socialUrl;}

    public String getSocialUrl() {return mSocialUrl;}

    public void setSessionId(String sessionId) { mSessionId = sessionId;}

    public String getSessionId() {return mSessionId;}

    public boolean getIsFirstRun() { return mIsFirstRun; }

    public void setIsFirstRun(boolean mIsFirstRun) { this.mIsFirstRun = mIsFirstRun; }

    public BigDecimal getBalance() {
        return mBalance;
    }

    public void setBalance(BigDecimal balance) {
        this.mBalance = balance;
    }

    public void setEquity(BigDecimal equity) {
        this.mEquity = equity;
    }
    public BigDecimal getEquity() {
        return mEquity;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }
}
