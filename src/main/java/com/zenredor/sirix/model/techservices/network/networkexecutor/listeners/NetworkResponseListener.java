package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

/**
 * When {@link com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest} is executed
 * every corresponding step and result is notify to listeners (requests executions listener or error message listener).
 */
public interface NetworkResponseListener<Resp> {

    /**
     * Successful handled response, the result of  {@link com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest}
     *
     * @param resp specific {@link Resp} with corresponding request descriptor.
     */
    void notifyRequestSuccess(Resp resp);

    /**
     * Notify that a silent relogin is required.
     */
    void notifyOnSilentRelogin();

    /**
     * Called when the request failed.
     *
     * @param requestFailedInfo {@link RequestFailedInfo}
     */
    void notifyRequestFailedInfo(RequestFailedInfo requestFailedInfo);

    /**
     * Notify when there is a backed error message from the server
     *
     * @param message the error message
     */
    void notifyErrorMessage(String message);

}
