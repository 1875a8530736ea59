/*
 * Builds an OkHttp request from a RequestDescriptor and the URL of the current environment, parses
 * responses through a NetworkResponseParser, and tracks how many attempts remain. NetworkRunnable
 * reads and decrements the counter and reads the retry delay on this object, so one instance is
 * shared by every retry of a request.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.requests;

import android.support.annotation.Nullable;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.networkexecutor.properties.NetworkRequestProperties;
import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.parser.NetworkResponseParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.atomic.AtomicInteger;

public class NetworkRequestImpl<T> implements NetworkRequest<T> {

    private static final String UPGRADE_TO_LIVE = "UpgradeToLive";

    private final OkHttpClient mOkHttpClient;

    private final NetworkRequestProperties mProperties;

    private final RequestDescriptor<T> mRequestDescriptor;

    private final NetworkResponseParser<T> mNetworkResponseParser;

    /**
     * Remaining attempts, held atomically; the same counter is read and decremented by every retry
     * runnable built for this request.
     */
    private final AtomicInteger mAttempts;

    public NetworkRequestImpl(NetworkRequestProperties properties,
                              RequestDescriptor<T> requestDescriptor,
                              OkHttpClient okHttpClient,
                              NetworkResponseParser<T> networkResponseParser) {
        mProperties = properties;
        mRequestDescriptor = requestDescriptor;
        mOkHttpClient = okHttpClient;

        // Properties may be null here; then no converter is set, and below the attempt count falls
        // to 0 unless the descriptor is single-attempt.
        final ITimeConverter timeConverter = (null != mProperties) ? mProperties.getTimeConverter() : null;
        if (null != timeConverter) {
            mRequestDescriptor.setTimeConverter(timeConverter);
        }
        // A single-attempt descriptor gets 1 whatever the settings say; otherwise
        // attemptsPerServer of, say, 3 gives 3, and null properties give 0, which NetworkRunnable
        // treats as nothing to execute.
        final int attempts = mRequestDescriptor.isSingleAttempt() ? 1 :
                (null != properties) ? properties.getAttemptsPerServer() : 0;
        mAttempts = new AtomicInteger(attempts);

        mNetworkResponseParser = networkResponseParser;
    }

    @Override // NetworkRequest
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    @Nullable
    @Override // NetworkRequest
    public Request getRequest() {
        // The URL comes from the environment for the configured type; with no environment set, or
        // no URL for that type, null is returned in place of a Request.
        String zUrl = null;
        final TradingEnvironment environment = mProperties.getEnvironment();
        if (null != environment) {
            zUrl = environment.getUrl(mProperties.getEnvironmentType());
        }
        return (null != zUrl) ? mRequestDescriptor.createRequest(zUrl) : null;
    }

    @Override // NetworkRequest
    public String getBodyContent() {
        return mRequestDescriptor.getBodyContent();
    }

    @Override // NetworkRequest
    public T getResult(Response response) throws FailureRequestException {
        return mNetworkResponseParser.parse(response);
    }

    @Override // NetworkRequest
    public int getAttempts() {
        return mAttempts.get();
    }

    @Override
    public void decrementAttempts() {
        mAttempts.decrementAndGet();
    }

    @Override // NetworkRequest
    public long getDelayBetweenAttempts() {
        // Null properties mean retries are re-posted with no delay.
        return (null != mProperties) ? mProperties.getDelayBetweenAttempts() : 0;
    }

    @Override // NetworkRequest
    public boolean isUpgradeToLive() {
        // True when the descriptor URL contains the literal UpgradeToLive anywhere, matched
        // case-sensitively.
        return mRequestDescriptor.getUrl().contains(UPGRADE_TO_LIVE);
    }

    @Override
    public String toString() {
        return "NetworkRequestImpl{" +
                "mRequestDescriptor=" + mRequestDescriptor +
                '}';
    }
}
