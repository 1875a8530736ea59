package com.zenredor.sirix.model.techservices.network.networkexecutor.executables;

/**
 * The result returned by {@link NetworkExecutable}.
 */
public interface ExecutableResult<Resp> {

    /**
     * Return boolean value that implies if the request was performed.
     */
    boolean isJobDone();

    /**
     * Return Response object that contains result for successful handled Http-request.
     */
    Resp getSuccessResult();

    /**
     * Return cod of Http-response.
     * This value also takes into consideration for unsuccessful handled Http-request.
     */
    int getHttpStatusCode();

    /**
     * Return Throwable that is designed for cases when Http-request is performed with some exceptions.
     * In case the Http-request is performed without exceptions, this method returns null.
     */
    Throwable getThrowable();

    /**
     * Return the number of attempts left to perform the Http-request again.
     */
    int getAttemptsToRequestAgain();

    /**
     * Return the status of Http-request that implicates if it is necessary to upgrade current request to the endpoint
     * live.
     */
    boolean isUpgradeToLive();

}
