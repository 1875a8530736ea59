package com.zenredor.sirix.model.techservices.network.networkexecutor.executables;

import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest;

/**
 * The interface that provides the execution of Http-request and return the result object.
 */
public interface NetworkExecutable {

    <Resp> ExecutableResult execute(NetworkRequest<Resp> networkRequest);
}
