/*
 * Turns an OkHttp Response into the typed result, signalling failure with FailureRequestException.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.requests.parser;

import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.squareup.okhttp.Response;

public interface NetworkResponseParser<Resp> {

    Resp parse(final Response response) throws FailureRequestException;
}
