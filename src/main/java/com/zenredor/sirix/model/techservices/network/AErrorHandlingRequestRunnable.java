/*
 * Runs a request as a Runnable and reports its outcome to a RequestExecutionListener by posting
 * Runnables as Messages to a Handler that the subclass chooses. Subclasses supply runRequest,
 * isCanceled and the handlers. Each notify method checks isCanceled first, so nothing is posted
 * after cancellation. Every posted Message uses the listener's identity hash code as its what
 * value, so all pending messages for one listener can be removed by that code. handleException and
 * handleRequestFailed map exceptions and non-successful HTTP responses to RequestFailedInfo
 * reasons before notifying.
 */
package com.zenredor.sirix.model.techservices.network;

import android.os.Handler;
import android.os.Message;

import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.messages.SessionExpiredMessage;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.squareup.okhttp.Response;

import java.io.IOException;

import veldedor.core.ObjectUtils;

/**
 * Helper class providing general distribution mechanism
 * for request / failed request notifications. Also hides unwanted exceptions
 * thrown while running the request.
 */
public abstract class AErrorHandlingRequestRunnable<Resp> implements Runnable {
    private static final String LOG_TAG = AErrorHandlingRequestRunnable.class.getSimpleName();

    private final RequestExecutionListener<Resp> mOnResultListener;
    private final IMessageBus mMessageBus;

    public AErrorHandlingRequestRunnable(RequestExecutionListener<Resp> onResultListener, IMessageBus messageBus) {
        mOnResultListener = ObjectUtils.notNull(onResultListener);
        mMessageBus = ObjectUtils.notNull(messageBus);
    }

    @Override
    public final void run() {
        // Any Throwable from runRequest is caught here and goes no further, so it does not end the
        // thread running this Runnable.
        try {
            runRequest();
        } catch (Throwable throwable) {
        }
    }

    /**
     * @param throwable captured exception which should be interpreted
     */
    protected void handleException(Throwable throwable) {
        // FailureRequestException is checked first, so it keeps its own RequestFailedInfo even if
        // it is also an IOException. Other IOExceptions become UNABLE_TO_CONNECT_TO_SERVER, and
        // everything else becomes UNKNOWN.
        if (throwable instanceof FailureRequestException) {
            notifyRequestFailed(((FailureRequestException) throwable).getRequestFailedInfo());
        } else {
            if (throwable instanceof IOException) {
                notifyRequestFailed(new RequestFailedInfo(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER));
            } else notifyRequestFailed(new RequestFailedInfo(RequestFailReason.UNKNOWN));
        }
    }

    protected void notifyRequestSuccess(final Resp response) {
        if (!isCanceled()) {
            // The Runnable travels as the Message obj, not as its callback, so the target
            // Handler's own callback decides how it runs. The what value matches the code used
            // elsewhere to remove a listener's messages.
            final Message m = Message.obtain(getResultHandler(), System.identityHashCode(mOnResultListener),
                    new Runnable() {
                        @Override
                        public void run() {
                            mOnResultListener.onRequestSuccessful(response);
                        }
                    });
            m.sendToTarget();
        }
    }

    protected void notifyRequestFailed(final RequestFailedInfo requestFailedInfo) {
        if (!isCanceled()) {
            Message.obtain(getResultHandler(), System.identityHashCode(mOnResultListener),
                    new Runnable() {
                        @Override
                        public void run() {
                            mOnResultListener.onRequestFailed(requestFailedInfo);
                        }
                    }).sendToTarget();
        }
    }

    protected void notifyOnSilentRelogin() {
        if (!isCanceled()) {
            Message.obtain(getResultHandler(), System.identityHashCode(mOnResultListener),
                    new Runnable() {
                        @Override
                        public void run() {
                            mOnResultListener.onSilentRelogin();
                        }
                    }).sendToTarget();
        }
    }

    protected void handleRequestFailed(Response response) {
        if (!isCanceled()) {
            // A 401 also publishes SessionExpiredMessage on the bus before the failure reaches the
            // listener. Any other status only notifies, with httpStatusToReason choosing the
            // reason.
            if (response.code() == 401) {
                mMessageBus.publish(new SessionExpiredMessage());
            }
            notifyRequestFailed(new RequestFailedInfo(RequestFailReason.httpStatusToReason(response.code())));
        }
    }

    protected abstract void runRequest();

    /**
     * Read by every notify method and by handleRequestFailed; while it returns true, results are
     * dropped instead of posted.
     */
    protected abstract boolean isCanceled();

    /**
     * Handler whose thread runs the listener callbacks posted by the notify methods.
     */
    protected abstract Handler getResultHandler();

    protected abstract Handler getUiHandler();
}
