/*
 * Carries what a login returns: session id, account, instrument and daily instrument lists, the
 * pending-order expiration flag and the offset from platform time. All of these are fixed at
 * construction. Only the trading environment starts as null and is attached later through setEnv.
 */
package com.zenredor.sirix.model.techservices.network.responses;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.rawdata.RawAccount;
import com.zenredor.sirix.model.backend.rawdata.RawDailyInstrument;
import com.zenredor.sirix.model.backend.rawdata.RawInstrument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login response wrapper.
 */
public class LoginResponse {

    private final String mSessionID;
    private final RawAccount mAccountInfo;
    private final List<RawInstrument> mInstrumentInfos;
    private final List<RawDailyInstrument> mDailyInstrumentInfos;
    private final boolean mCanSetExpirationForPendingOrders;
    private final long mDiffWithPlatformTime;
    /**
     * Not set by either constructor and left out of toString; stays null until setEnv is called.
     */
    private TradingEnvironment mEnv = null;
    
    public TradingEnvironment getEnv() {
        return mEnv;
    }

    public void setEnv(TradingEnvironment pEnv) {
        this.mEnv = pEnv;
    }

    /**
     * Keeps the given lists themselves, so later changes by the caller show through the getters.
     */
    public LoginResponse(String sessionID, RawAccount accountInfo, List<RawInstrument> instrumentInfos, List<RawDailyInstrument> dailyInstrumentInfos,
            boolean canSetExpirationForPendingOrders, long diffWithPlatformTime) {
        mSessionID = sessionID;
        mAccountInfo = accountInfo;
        mInstrumentInfos = instrumentInfos;
        mDailyInstrumentInfos = dailyInstrumentInfos;
        mCanSetExpirationForPendingOrders = canSetExpirationForPendingOrders;
        mDiffWithPlatformTime = diffWithPlatformTime;
    }

    /**
     * Converts the arrays into new ArrayLists, so the lists can grow or shrink independently of
     * the arrays. A null array makes Arrays.asList throw NullPointerException. The platformTime
     * argument is stored as-is as the value returned by getDiffWithPlatformTime.
     */
    public LoginResponse(String sessionID, RawAccount accountInfo, RawInstrument[] instrumentInfos, RawDailyInstrument[] dailyInstrumentInfos,
            boolean canSetExpirationForPendingOrders, long platformTime) {
        this(sessionID, accountInfo, new ArrayList<>(Arrays.asList(instrumentInfos)), new ArrayList<>(Arrays.asList(dailyInstrumentInfos)),
                canSetExpirationForPendingOrders, platformTime);

    }

    public String getSessionID() {
        return mSessionID;
    }

    public RawAccount getAccountInfo() {
        return mAccountInfo;
    }

    public List<RawInstrument> getInstrumentInfos() {
        return mInstrumentInfos;
    }

    public List<RawDailyInstrument> getDailyInstrumentInfos() {
        return mDailyInstrumentInfos;
    }

    public boolean isCanSetExpirationForPendingOrders() {
        return mCanSetExpirationForPendingOrders;
    }

    public long getDiffWithPlatformTime() {
        return mDiffWithPlatformTime;
    }

    @Override
    public String toString() {
        // Lists every field except mEnv, and prints the account and lists through their own
        // toString.
        return getClass().getSimpleName() + "{" + "mSessionID='" + mSessionID + '\'' + ", mAccountInfo=" + mAccountInfo + ", mInstrumentInfos="
                + mInstrumentInfos + ", mDailyInstrumentInfos=" + mDailyInstrumentInfos + ", mCanSetExpirationForPendingOrders="
                + mCanSetExpirationForPendingOrders + ", mDiffWithPlatformTime=" + mDiffWithPlatformTime + '}';
    }
}
