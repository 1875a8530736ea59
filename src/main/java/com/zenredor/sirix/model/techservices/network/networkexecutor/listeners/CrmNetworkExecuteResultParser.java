/*
 * Reports a request result for CRM calls. It first passes the result to a
 * NetworkExecuteResultParserImpl built without request properties, so that delegate does not
 * report plain non-2xx statuses. Then it reports any result that has no success body and no
 * IOException by its HTTP status. The listener reference is held separately so clean() can stop
 * this second report.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkBroadcastEventSender;
import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.ExecutableResult;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides the possibility for handling network request and its result.
 */
public class CrmNetworkExecuteResultParser implements NetworkExecuteResultParser {

    private NetworkResponseListener mListener;
    private NetworkExecuteResultParser mNetworkExecuteResultParser;

    public CrmNetworkExecuteResultParser(AtomicBoolean isShutDown, NetworkBroadcastEventSender sender,
            NetworkResponseListener responseListener) {
        this.mListener = responseListener;
        this.mNetworkExecuteResultParser = new NetworkExecuteResultParserImpl(isShutDown, sender, responseListener);
    }

    @Override
    public void onNetworkExecuteResult(ExecutableResult executableResult, boolean isNetworkUp) {
        mNetworkExecuteResultParser.onNetworkExecuteResult(executableResult, isNetworkUp);
        // Runs whatever the delegate did, and it does not check the shutdown flag. A 401 or a
        // non-I/O exception is therefore reported by both the delegate and this method.
        handleSelfRegServerErrorResponse(executableResult);

    }

    @Override
    public void clean() {
        // The listener reference is dropped afterwards. A result that arrives after clean() is
        // not reported to the listener by handleSelfRegServerErrorResponse.
        mNetworkExecuteResultParser.clean();
        mListener = null;
    }

    private void handleSelfRegServerErrorResponse(ExecutableResult executableResult) {
        // Example: a 404 with no throwable gives UNABLE_TO_CONNECT_TO_SERVER, and a 500 or 403
        // gives UNKNOWN. An IOException result is skipped here because the delegate handles it.
        if (mListener != null && executableResult.getSuccessResult() == null && !(executableResult.getThrowable() instanceof IOException)) {
            if (executableResult.getHttpStatusCode() == 500) {
                //Internal server error
                mListener.notifyRequestFailedInfo(new RequestFailedInfo(RequestFailReason.UNKNOWN));
            } else if (executableResult.getHttpStatusCode() == 404) {
                //The resource was not found
                mListener.notifyRequestFailedInfo(
                        new RequestFailedInfo(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER));
            } else {
                mListener.notifyRequestFailedInfo(
                        new RequestFailedInfo(RequestFailReason.UNKNOWN));
            }
        }
    }


}
