/*
 * Tracks a login that resumes from saved state and fires one completion once social, positions and
 * balance data have all loaded. The constructor reads the saved bundle for the started-login flag,
 * account type and user id, and notes the start time only when a login is pending. Each setter
 * stores its flag and calls handleStates, which checks all three flags together. On the first pass
 * where all three are true and a listener exists, it marks the process complete, sends a
 * login-success analytics event with the elapsed time, and notifies the listener.
 */
package com.zenredor.sirix.login;

import android.os.Bundle;

import com.zenredor.sirix.analytics.SirixAnalytics;

public class AutoLoginManagerImpl implements AutoLoginManager {

    /**
     * Saved state from construction; null means no login is pending and no account data is known.
     */
    private Bundle mBundle;
    /**
     * Once true, isNeedLogin returns false and handleStates does nothing more.
     */
    private boolean mIsLoginProcessComplete;

    private boolean mIsSocialLoaded;
    private boolean mIsPositionsLoaded;
    private boolean mIsBalanceLoaded;
    private boolean mIsReal;
    private String mAccountId;
    /**
     * Zero when no login was pending at construction, which getTimeSinceLoginStart reads as "no
     * timing".
     */
    private long mLoginStartTime;

    private final Listener mListener;
    private boolean mIsCrmSupported;

    public AutoLoginManagerImpl(Bundle savedInstanceState, Listener listener, boolean isCrmSupported) {
        // Assigned before obtainAccountData because that method reads the account-type value
        // through mBundle, not its parameter.
        mBundle = savedInstanceState;
        obtainAccountData(mBundle);
        mListener = listener;
        mIsCrmSupported = isCrmSupported;
        // isNeedLogin runs before the listener is stored; it reads only the bundle and the
        // completion flag, which is still false here.
        if (isNeedLogin()) {
            mLoginStartTime = System.currentTimeMillis();
        }
    }

    private void obtainAccountData(Bundle bundle) {
        // False when the bundle or key is absent; the key check keeps a missing entry from being
        // read as a default.
        mIsReal = bundle != null && bundle.containsKey(LoginContract.ACCOUNT_TYPE.mValue) && mBundle.getBoolean(LoginContract.ACCOUNT_TYPE.mValue);
        mAccountId = bundle != null && bundle.containsKey(LoginContract.USER_ID.mValue) ? bundle.getString
                (LoginContract.USER_ID.mValue) : null;
    }

    @Override
    public boolean isNeedLogin() {
        // True only while completion has not fired and the bundle holds the started-login key set
        // to true.
        return !mIsLoginProcessComplete && mBundle != null
                && mBundle.containsKey(LoginContract.STARTED_LOGIN_PROCESS.mValue)
                && mBundle.getBoolean(LoginContract.STARTED_LOGIN_PROCESS.mValue);
    }

    @Override
    public void setSocialLoaded(boolean isLoaded) {
        mIsSocialLoaded = isLoaded;
        handleStates();
    }

    @Override
    public void setPositionsLoaded(boolean isLoaded) {
        mIsPositionsLoaded = isLoaded;
        handleStates();
    }

    @Override
    public void setBalanceLoaded(boolean isLoaded) {
        mIsBalanceLoaded = isLoaded;
        handleStates();
    }

    private void handleStates() {
        // All three flags must be true at once; a null listener keeps the process from ever
        // completing.
        if (mIsSocialLoaded && mIsPositionsLoaded && mIsBalanceLoaded && mListener != null) {
            if (mIsLoginProcessComplete) {
                return;
            }
            // The flag is set before any callback, so a setter called again from inside the
            // listener returns at the check above.
            mIsLoginProcessComplete = true;
            trackLoginSuccess();
            mListener.onLoginProcessComplete();
            // The account callback comes after the completion callback and is skipped when no user
            // id was saved.
            if (mAccountId != null) {
                mListener.onAccountRegistered(mIsReal, mAccountId);
            }
        }
    }

    /**
     * Returns milliseconds since construction, or null if no login was pending; for example, a
     * start at 1000 and a call at 4500 gives 3500.
     */
    private Long getTimeSinceLoginStart() {
        Long loginTimeFull = null;

        if (mLoginStartTime != 0) {
            final long time = System.currentTimeMillis();
            loginTimeFull = time - mLoginStartTime;
        }

        return loginTimeFull;
    }

    private void trackLoginSuccess(){
        final Long loginTimeFull = getTimeSinceLoginStart();
        SirixAnalytics.getEventTracker().loginSuccess(loginTimeFull, mIsCrmSupported);
    }
}
