/*
 * Runs one HTTP call synchronously on the calling thread and turns the outcome into an
 * ExecutableResultImpl. The request supplies the OkHttpClient and the Request. A received response
 * goes to getNormalResult, which asks the request to parse it, while any Throwable from building,
 * calling or parsing goes to getExceptionResult. The response and its status are held in fields so
 * the finally block can close the body and the exception path can report a status received before
 * parsing failed.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.executables;

import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Default implementation of {@link NetworkExecutable} that provide the execution of Http-request and return the
 * corresponding result object.
 */
public class NetworkExecutableImpl implements NetworkExecutable {

    private final String LOG_TAG = NetworkExecutableImpl.class.getSimpleName();
    private Response mResponse;
    private int mCode;


    @Override
    public <Resp> ExecutableResult execute(NetworkRequest<Resp> networkRequest) {
        ExecutableResult executableResult;
        try {
            OkHttpClient okHttpClient = networkRequest.getOkHttpClient();
            Request requestHttp = networkRequest.getRequest();

            writeInLog(requestHttp, networkRequest);

            // Blocks until the server answers or OkHttp throws, for example an IOException when
            // the connection fails.
            mResponse = okHttpClient.newCall(requestHttp).execute();
            mCode = mResponse.code();
            executableResult = getNormalResult(networkRequest, mResponse);

        } catch (Throwable throwable) {
            executableResult = getExceptionResult(throwable, networkRequest.getAttempts(),
                    networkRequest.isUpgradeToLive());
        } finally {
            // Runs on every path, including when parsing threw, so the body is released; a failure
            // while closing is ignored so it cannot replace the result.
            if (mResponse != null && mResponse.body() != null) {
                try {
                    mResponse.body().close();
                } catch (IOException ignored) {
                }
            }
        }

        return executableResult;
    }

    private <Resp> void writeInLog(Request requestHttp, NetworkRequest<Resp> networkRequest) {
    }

    private <Resp> ExecutableResult getNormalResult(NetworkRequest<Resp> networkRequest, Response response)
            throws FailureRequestException {
        ExecutableResultImpl<Resp> executableResult = new ExecutableResultImpl<>();
        executableResult.setHttpStatusCode(mCode);
        executableResult.setJobDone(true);
        // A non-2xx response is still job done but leaves the success result null, and the result
        // parsers then report it by status code.
        if (response.isSuccessful()) {
            Resp result = networkRequest.getResult(response);
            executableResult.setSuccessResult(result);
        }
        return executableResult;
    }

    private ExecutableResult getExceptionResult(Throwable throwable, int attempts, boolean isUpgradeToLive) {
        ExecutableResultImpl executableResult = new ExecutableResultImpl();
        executableResult.setHttpStatusCode(mCode);
        executableResult.setThrowable(throwable);
        executableResult.setAttempts(attempts);
        executableResult.setUpgradeToLive(isUpgradeToLive);
        // Example: a connection IOException gives jobDone false and status 0 on a fresh instance,
        // while an exception thrown while parsing a 200 response gives jobDone true with status
        // 200.
        executableResult.setJobDone(!((throwable instanceof IOException)));
        return executableResult;
    }
}
