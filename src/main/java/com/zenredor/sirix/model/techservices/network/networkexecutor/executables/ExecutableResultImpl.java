/*
 * Mutable holder for the outcome of one HTTP request: an executor fills it through the setters,
 * and consumers read it only through the ExecutableResult getters. Any field left unset keeps its
 * Java default, so a normal result has attempts 0 and upgradeToLive false, and an exception result
 * has no success result.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.executables;

/**
 * Default implementation of  {@link ExecutableResult} interface that provide base work with Http-request.
 */
public class ExecutableResultImpl<Resp> implements ExecutableResult<Resp> {

    /**
     * As set by NetworkExecutableImpl, this is false only when the call failed with an
     * IOException, and true for a received response or any other exception.
     */
    private boolean mIsJobDone;
    private Resp mSuccessResult;
    private int mHttpStatusCode;
    private Throwable mThrowable;
    /**
     * Returned by getAttemptsToRequestAgain; NetworkExecuteResultParserImpl reports an I/O failure
     * only when this is 0.
     */
    private int mAttempts;
    private boolean mIsUpgradeToLive;

    public void setJobDone(boolean isJobDone) {
        this.mIsJobDone = isJobDone;
    }

    public void setSuccessResult(Resp successResult) {
        this.mSuccessResult = successResult;
    }

    public void setHttpStatusCode(int httpCode) {
        this.mHttpStatusCode = httpCode;
    }

    public void setThrowable(Throwable throwable) {
        this.mThrowable = throwable;
    }

    public void setAttempts(int attempts) {
        this.mAttempts = attempts;
    }

    public void setUpgradeToLive(boolean isUpgradeToLive) {
        this.mIsUpgradeToLive = isUpgradeToLive;
    }

    @Override
    public boolean isJobDone() {
        return mIsJobDone;
    }

    @Override
    public Resp getSuccessResult() {
        return mSuccessResult;
    }

    @Override
    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public int getAttemptsToRequestAgain() {
        return mAttempts;
    }

    @Override
    public boolean isUpgradeToLive() {
        return mIsUpgradeToLive;
    }

    @Override
    public String toString() {
        return "{" +
                "mIsJobDone=" + mIsJobDone +
                ", mSuccessResult=" + mSuccessResult +
                ", mHttpStatusCode=" + mHttpStatusCode +
                ", mThrowable=" + mThrowable +
                ", mAttempts=" + mAttempts +
                ", mIsUpgradeToLive=" + mIsUpgradeToLive +
                "}";
    }
}
