/*
 * Runs one attempt of a network request and schedules further attempts on the same Handler until
 * the job is done or the request's attempt counter reaches zero. Each attempt decrements the
 * counter before executing, gives the result and the current connectivity state to the parser, and
 * then either cleans the parser or re-posts a fresh runnable after the request's delay.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.performers;

import android.os.Handler;

import com.zenredor.sirix.common.NetworkUtils;
import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.ExecutableResult;
import com.zenredor.sirix.model.techservices.network.networkexecutor.executables.NetworkExecutable;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkExecuteResultParser;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest;

public class NetworkRunnable implements Runnable {

    private static final String LOG = NetworkRunnable.class.getSimpleName();

    private final Handler mHandler;

    private final NetworkExecutable mExecutable;

    private final NetworkRequest mRequest;

    private final NetworkExecuteResultParser mExecuteResultParser;

    public NetworkRunnable(Handler handler,
                           NetworkExecutable networkExecutable,
                           NetworkRequest request,
                           NetworkExecuteResultParser executeResultParser) {
        mHandler = handler;
        mExecutable = networkExecutable;
        mRequest = request;
        mExecuteResultParser = executeResultParser;
    }

    @Override // Runnable
    public void run() {
        // If any collaborator is null the runnable just returns: nothing executes, nothing is
        // retried and the parser is not cleaned.
        if (null == mExecutable
                || null == mRequest
                || null == mExecuteResultParser) {
            return;
        }
        // The counter drops before executing, so a request built with 3 attempts runs at most
        // three times: 3 to 2 then retry, 2 to 1 then retry, 1 to 0 then clean if still not done.
        // A request starting at 0 never executes and cleans at once.
        if (0 < mRequest.getAttempts()) {
            mRequest.decrementAttempts();

            final ExecutableResult result = mExecutable.execute(mRequest);
            handleSuccessResult(result, mExecuteResultParser); // hand the result to the parser

            if (result.isJobDone()) {
                mExecuteResultParser.clean();
                return;
            }
        }
        // retry after a delay while attempts remain
        if (0 < mRequest.getAttempts()) {
            resendRequest(mExecuteResultParser);
        } else {
            mExecuteResultParser.clean();
        }
    }

    private void resendRequest(NetworkExecuteResultParser executeResultParser) {
        // The new runnable shares the same request object, so the decremented attempt count
        // carries over to the next attempt.
        final NetworkRunnable runnable =
                new NetworkRunnable(mHandler, mExecutable, mRequest, executeResultParser);
        sendMessageDelayed(runnable, mRequest.getDelayBetweenAttempts());
    }

    public void sendMessageDelayed(Runnable runnable, long delayBetweenAttempts) {
        mHandler.postDelayed(runnable, delayBetweenAttempts);
    }

    private void handleSuccessResult(final ExecutableResult executableResult,
                                     final NetworkExecuteResultParser executeResultParser) {
        if (null != executeResultParser) {
            executeResultParser.onNetworkExecuteResult(executableResult, isNetworkUp());
        }
    }

    /**
     * Protected so a subclass can supply its own connectivity check.
     */
    protected boolean isNetworkUp() {
        return NetworkUtils.isNetworkUp();
    }
}
