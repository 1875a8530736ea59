/*
 * Maps one ExecutableResult to events and listener calls. The checks run in a fixed order: a
 * success body, then status 401, then a throwable, then a non-2xx status. Only the first match is
 * handled. The shutdown flag is shared with the creator, and while it is set every result is
 * ignored. An I/O failure is reported only after the retries run out, and when the network is up
 * it becomes a silent relogin plus a server-switch event rather than a failure.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkBroadcastEventSender;
import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.ExecutableResult;
import com.zenredor.sirix.model.techservices.network.networkexecutor.properties.NetworkRequestProperties;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkEvent;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * Provides the possibility for handling network request and its result.
 * Used in {@link BaseNetworkExecutor}
 */
public class NetworkExecuteResultParserImpl implements NetworkExecuteResultParser {

    private static final String LOG_TAG = NetworkExecuteResultParserImpl.class.getSimpleName();
    /**
     * Read on each result, so the owner can stop reporting for all parsers that share the flag by
     * setting it once.
     */
    private final AtomicBoolean mIsShutDown;
    private NetworkBroadcastEventSender mSender;
    private NetworkResponseListener mListener;
    /**
     * Null when built with the three-argument constructor. In that case plain non-2xx responses
     * are not reported, and ATTEMPT_TO_NEW_SERVER is sent for any environment.
     */
    private NetworkRequestProperties mProperties;

    public NetworkExecuteResultParserImpl(AtomicBoolean isShutDown, NetworkBroadcastEventSender sender,
            NetworkResponseListener responseListener) {
        this.mIsShutDown = isShutDown;
        this.mSender = sender;
        this.mListener = responseListener;
    }

    public NetworkExecuteResultParserImpl(AtomicBoolean isShutDown, NetworkBroadcastEventSender sender,
            NetworkResponseListener networkResponseListener, NetworkRequestProperties networkRequestProperties) {
        this.mIsShutDown = isShutDown;
        this.mSender = sender;
        this.mListener = networkResponseListener;
        this.mProperties = networkRequestProperties;
    }

    @Override
    public void onNetworkExecuteResult(ExecutableResult result, boolean isNetworkUp) {

        if (!mIsShutDown.get()) {
            Throwable throwable = result.getThrowable();
            // Order matters. A success body wins, then a 401, then an exception. Any other non-2xx
            // response is reported here, except for CRM, whose parser reports it itself.
            if (result.getSuccessResult() != null) {
                handleSuccessResult(result);
            } else if (result.getHttpStatusCode() == 401) {
                handleSessionExpired();
            } else if (throwable != null) {
                handleResultWithException(result, throwable, isNetworkUp);
            } else if (mProperties != null && (result.getHttpStatusCode() < 200 || result.getHttpStatusCode() >= 300)) {
                // Example: a 403 with no body and no throwable, and with properties set, is
                // reported with the reason httpStatusToReason(403).
                notifyListener(new RequestFailedInfo(RequestFailReason.httpStatusToReason(result.getHttpStatusCode())));
            }
        }
    }

    @Override
    public void clean() {
        // After this call any path that reaches notifyListener or sendEvent needs the shutdown
        // flag set first, because both fields are now null.
        mListener = null;
        mSender = null;
    }

    private void sendEvent(NetworkEvent event) {
        mSender.handleEvent(event);
    }

    private void notifyListener(RequestFailedInfo requestFailedInfo) {
        mListener.notifyRequestFailedInfo(requestFailedInfo);
    }

    private void handleSuccessResult(ExecutableResult result) {
        mListener.notifyRequestSuccess(result.getSuccessResult());
    }

    private void handleSessionExpired() {
        sendEvent(NetworkEvent.SESSION_EXPIRED);
        notifyListener(new RequestFailedInfo(RequestFailReason.httpStatusToReason(401)));
    }

    private void handleResultWithException(ExecutableResult result, Throwable throwable, boolean isNetworkUp) {
        if (throwable instanceof IOException) {
            handleIOExceptionResult(result, isNetworkUp);
        } else if (throwable instanceof FailureRequestException) {
            FailureRequestException requestException = (FailureRequestException) throwable;
            notifyListener(requestException.getRequestFailedInfo());
        } else {
            notifyListener(new RequestFailedInfo(RequestFailReason.UNKNOWN));
        }

        // For a FailureRequestException, the server message follows the failure info, and it is
        // sent only if the listener was not cleaned.
        if (throwable instanceof FailureRequestException && mListener != null) {
            mListener.notifyErrorMessage(throwable.getMessage());
        }
    }

    private void handleIOExceptionResult(ExecutableResult result, boolean isNetworkUp) {
        // While retries remain, nothing is reported and the request can be tried again.
        if (result.getAttemptsToRequestAgain() == 0) {
            // Example: attempts 0, no upgrade to live, network up and a TRADING environment gives
            // a silent relogin and ATTEMPT_TO_NEW_SERVER. The same case with the network down
            // gives NO_INTERNET_CONNECTION, and with upgrade to live and the network up it gives
            // UNKNOWN.
            if (!result.isUpgradeToLive() && isNetworkUp) {
                mListener.notifyOnSilentRelogin();
                if (mProperties != null) {
                    // When properties are set, the server-switch event is sent only for the
                    // TRADING environment, while the silent relogin is sent regardless.
                    if (mProperties.getEnvironmentType() == TradingEnvironment.Type.TRADING) {
                        sendEvent(NetworkEvent.ATTEMPT_TO_NEW_SERVER);
                    }
                } else {
                    sendEvent(NetworkEvent.ATTEMPT_TO_NEW_SERVER);
                }
            } else if (!isNetworkUp) {
                notifyListener(new RequestFailedInfo(RequestFailReason.NO_INTERNET_CONNECTION));
            } else {
                notifyListener(new RequestFailedInfo(RequestFailReason.UNKNOWN));
            }
        }
    }
}
