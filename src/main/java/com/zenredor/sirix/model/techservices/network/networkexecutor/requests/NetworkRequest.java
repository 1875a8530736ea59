/*
 * Contract for a request typed by its response: supplies the OkHttp client and Request, parses a
 * Response into Resp, and carries a decrementing attempt counter and a retry delay.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.requests;

import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public interface NetworkRequest<Resp> {

    OkHttpClient getOkHttpClient();

    Request getRequest();

    String getBodyContent();

    Resp getResult(Response response) throws FailureRequestException;

    int getAttempts();

    void decrementAttempts();

    long getDelayBetweenAttempts();

    boolean isUpgradeToLive();
}
