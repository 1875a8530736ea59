/*
 * Forwards result notifications to a RequestExecutionListener and, for server error messages, to
 * an optional ErrorMessageListener. Each notify method either calls the target directly on the
 * caller's thread or posts a Runnable to Global.getUiHandler(), depending on a flag fixed at
 * construction. Constructors that omit the flag use direct calls.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.listeners;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;

import veldedor.core.Global;

/**
 * Default implementation of {@link NetworkResponseListener}.
 */
public class NetworkResponseListenerImpl<Resp> implements NetworkResponseListener<Resp> {

    private static final String LOG = NetworkResponseListenerImpl.class.getSimpleName();
    private final RequestExecutionListener<Resp> mRequestExecutionListener;
    /**
     * Fixed for the instance's lifetime, so every callback from one listener goes the same way,
     * either all inline or all posted.
     */
    private final boolean mIsNotifyInUIThread;
    /**
     * Stays null for the constructors without an error listener, and in that case
     * notifyErrorMessage does nothing.
     */
    private ErrorMessageListener mErrorMessageListener;

    public NetworkResponseListenerImpl(RequestExecutionListener<Resp> executionListener,
            boolean isNotifyInUIThread) {
        this.mRequestExecutionListener = executionListener;
        this.mIsNotifyInUIThread = isNotifyInUIThread;
    }

    public NetworkResponseListenerImpl(RequestExecutionListener<Resp> executionListener) {
        this.mRequestExecutionListener = executionListener;
        this.mIsNotifyInUIThread = false;
    }

    public NetworkResponseListenerImpl(RequestExecutionListener<Resp> executionListener,
            boolean isNotifyInUIThread, ErrorMessageListener errorMessageListener) {
        this(executionListener, isNotifyInUIThread);
        this.mErrorMessageListener = errorMessageListener;
    }

    public NetworkResponseListenerImpl(RequestExecutionListener<Resp> executionListener,
            ErrorMessageListener errorMessageListener) {
        this(executionListener, false);
        this.mErrorMessageListener = errorMessageListener;
    }

    private void writeInLog(String message) {
    }

    @Override
    public void notifyRequestSuccess(final Resp resp) {
        writeInLog("notifyRequestSuccess: " + resp);
        if (mIsNotifyInUIThread) {
            // The parameters are final so the posted Runnable can capture them and deliver the
            // same value later on the handler's thread.
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    mRequestExecutionListener.onRequestSuccessful(resp);
                }
            });
        } else {
            mRequestExecutionListener.onRequestSuccessful(resp);
        }
    }

    @Override
    public void notifyOnSilentRelogin() {
        writeInLog("notifyOnSilentRelogin");
        if (mIsNotifyInUIThread) {
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    mRequestExecutionListener.onSilentRelogin();
                }
            });

        } else {
            mRequestExecutionListener.onSilentRelogin();
        }
    }

    @Override
    public void notifyRequestFailedInfo(final RequestFailedInfo info) {
        writeInLog("notifyRequestFailedInfo: " + info);
        if (mIsNotifyInUIThread) {
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    mRequestExecutionListener.onRequestFailed(info);
                }
            });
        } else {
            mRequestExecutionListener.onRequestFailed(info);
        }
    }

    @Override
    public void notifyErrorMessage(final String errorMessage) {
        // With no error listener the message is dropped, and unlike the other notify methods
        // nothing is passed to writeInLog.
        if (mErrorMessageListener != null) {
            if (mIsNotifyInUIThread) {
                Global.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mErrorMessageListener.onErrorMessage(errorMessage);
                    }
                });
            } else {
                mErrorMessageListener.onErrorMessage(errorMessage);
            }
        }
    }

}
