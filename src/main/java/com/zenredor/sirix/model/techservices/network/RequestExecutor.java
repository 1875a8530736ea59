/*
 * Runs each request on a background Handler with retries, parses successful bodies with Gson, and
 * reports outcomes to the request's listener on either the UI handler or a separate result
 * handler. execute wraps a request in a retrying AErrorHandlingRequestRunnable and posts it to
 * mBackground, using the listener's identity hash code as the Message what. A failed attempt that
 * still has budget left re-posts the same runnable after the configured delay. setEnvironment must
 * have been called before a request runs, because each attempt reads the server URL from
 * mEnvironment. shutdown sets a volatile flag that queued runnables check, then clears all three
 * handlers.
 */
package com.zenredor.sirix.model.techservices.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.common.NetworkUtils;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.messages.SessionExpiredMessage;
import com.zenredor.sirix.model.content.providers.DatabaseContentProvider;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.AttemptToNewServerEvent;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.gson.GsonFactory;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.utils.Settings;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

import veldedor.core.Global;
import veldedor.core.IoUtils;
import veldedor.core.ObjectUtils;
import veldedor.core.ThreadUtils;

public class RequestExecutor implements IRequestExecutor {
    private final static String LOG_TAG = RequestExecutor.class.getSimpleName();
    private final TradingEnvironment.Type mEnvironmentType;
    private final int mKeyStoreResId;
    private TradingEnvironment mEnvironment;
    private final Context mContext;
    private final Handler mBackground;
    private final Handler mResultHandler;
    private final Handler mUiHandler;
    private final Settings mSettings;
    private final Gson mGson;
    private final JsonParser mJsonParser;
    private final IMessageBus mMessageBus;
    private final IUiEventBus mUiEventBus;
    private ITimeConverter mTimeConverter;
    /**
     * Volatile because shutdown writes it on the caller's thread while runnables read it on the
     * handler threads.
     */
    private volatile boolean mIsShutDown;

    public RequestExecutor(IMessageBus messageBus, IUiEventBus uiEventBus, Settings settings, Context context, int keyStoreResId, TradingEnvironment.Type environmentType) {
        mContext = context;
        mKeyStoreResId = keyStoreResId;
        mEnvironmentType = environmentType;
        mMessageBus = ObjectUtils.notNull(messageBus);
        mUiEventBus = ObjectUtils.notNull(uiEventBus);

        // Requests run on mBackground, while results for listeners not bound to the UI thread go
        // to mResultHandler, so delivering a result does not wait behind network work.
        mBackground = ThreadUtils.newThread(toString(), ThreadUtils.ObjAsRunnableCallback.INSTANCE);
        mResultHandler = ThreadUtils.newThread(toString(), ThreadUtils.ObjAsRunnableCallback.INSTANCE);
        mUiHandler = ThreadUtils.newHandler(Global.getUiHandler(), ThreadUtils.ObjAsRunnableCallback.INSTANCE);

        mGson = GsonFactory.create();
        mJsonParser = new JsonParser();

        mSettings = ObjectUtils.notNull(settings);
    }

    @Override
    public TradingEnvironment.Type getEnvironmentType() {
        return mEnvironmentType;
    }

    private void publishSessionExpired() {
        mMessageBus.publish(new SessionExpiredMessage());
    }

    @Override
    public void setEnvironment(TradingEnvironment tradingEnvironment) {
        mEnvironment = ObjectUtils.notNull(tradingEnvironment);
    }

    @Override
    public void shutdown() {
        mIsShutDown = true;
        // Clearing the queues drops pending attempts and undelivered results. A runnable already
        // running sees mIsShutDown through isCanceled and posts nothing more.
        mBackground.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);
        mResultHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finalization() {
        // Posted to the result handler, so the database drop runs after any results already queued
        // there.
        mResultHandler.post(new Runnable() {
            @Override
            public void run() {
                DatabaseContentProvider.dropDataInDB();
            }
        });
    }

    @Override
    public TradingEnvironment getEnvironment() {
        return mEnvironment;
    }

    private <Resp> Runnable createRunnable(final RequestDescriptor<Resp> requestDescriptor,
                                           final RequestExecutionListener<Resp> requestExecutionListener) {
        // Attempt budget shared by every run of this runnable: 1 for single-attempt requests,
        // otherwise the per-server count from settings. Example: with 3 attempts and repeated
        // IOExceptions, the runs see 3, 2 and 1 before decrementing; after the third run the
        // budget is 0, so no retry is scheduled.
        final AtomicInteger attempts = new AtomicInteger(requestDescriptor.isSingleAttempt() ? 1 : mSettings.getAttemptsPerServer());
        final int listenerHashCode = System.identityHashCode(requestExecutionListener);
        return new AErrorHandlingRequestRunnable<Resp>(requestExecutionListener, mMessageBus) {

            // Both fields live in the runnable, so every retry sees them. code holds the status of
            // the latest response. last holds the latest IOException and is cleared by a success.
            volatile int code;
            Throwable last;

            @Override
            protected Handler getUiHandler() {
                return mUiHandler;
            }

            @Override
            protected Handler getResultHandler() {
                // Decided per call from the listener, so results go either to the UI handler or to
                // the result thread.
                return requestExecutionListener.isRunResultsOnUiThread() ?
                        mUiHandler
                        :
                        mResultHandler;
            }

            @Override
            protected boolean isCanceled() {
                // Cancellation is executor-wide: shutdown cancels every pending request at once.
                return mIsShutDown;
            }

            @Override
            protected void runRequest() {
                if (mIsShutDown) {
                    return;
                }
                boolean loop = false;

                // When the budget is already 0, no request is made and loop stays false, so only
                // the 401 branch below can act.
                if (attempts.get() > 0) {
                    attempts.decrementAndGet();
                    loop = performRequest();
                }

                // A 401 stops retrying: the listener gets the 401 failure and the bus gets
                // SessionExpiredMessage. Any other failed attempt with budget left re-posts this
                // same runnable under the listener's code, so removeListener can still cancel it.
                if (!loop && (code == 401)) {
                    notifyRequestFailed(new RequestFailedInfo(RequestFailReason.httpStatusToReason(401)));
                    publishSessionExpired();
                } else if (!loop && attempts.get() > 0) {
                    // schedule the next attempt on the background handler
                    sendMessageDelayed(listenerHashCode, this, mSettings.getDelayBetweenAttempts());
                }
            }

            /**
             * @return <code>true</code> iff no need to reattempt request
             */
            private boolean performRequest() {
                OkHttpClient client;
                Request requestHttp;
                InputStream inputStream = null;
                Reader reader = null;
                Charset charset;
                Response response = null;
                Resp result;

                try {
                    // The client and the server URL for this executor's environment type are
                    // obtained again on every attempt.
                    client = Container.newHttpClient(mContext, mSettings, mKeyStoreResId);
                    final String serverUrl = mEnvironment.getUrl(mEnvironmentType);
                    requestHttp = requestDescriptor.createRequest(serverUrl);
                    response = client.newCall(requestHttp).execute();
                    code = response.code();
                    // A non-successful status returns false so runRequest can retry or handle a
                    // 401. The finally block then decides what, if anything, to report.
                    if (!response.isSuccessful()) {
                        return false;
                    }

                    inputStream = response.body().byteStream();
                    charset = charset(response.body());
                    result = requestDescriptor.getParser().parse(mGson, mJsonParser, inputStream, charset);
                    notifyRequestSuccess(result);
                    // Clearing last ends the run of connection failures, so the finally block
                    // takes the non-IOException branch.
                    last = null;
                    return true;
                } catch (IOException e) {
                    // ConnectionProblemsEvent is published only for the first IOException in a
                    // row, not for each retry.
                    if (last == null) {

                        mUiEventBus.publish(new ConnectionProblemsEvent(e));
                    }
                    last = e;
                    return false;
                } catch (Throwable e) {
                    // Parse errors and other unexpected throwables are reported once through
                    // handleException and return true, so no retry follows.
                    handleException(e);
                    return true;
                } finally {
                    IoUtils.close(reader);
                    // last is non-null when this or an earlier attempt failed with an IOException
                    // that no success has cleared. Example: the final attempt (budget now 0) times
                    // out while the network is up, on a URL without UpgradeToLive. The listener
                    // then gets onSilentRelogin and the UI bus gets AttemptToNewServerEvent
                    // instead of a failure.
                    if (last != null) {

                        if (attempts.get() == 0 && NetworkUtils.isNetworkUp() && !requestDescriptor.getUrl().contains("UpgradeToLive")) {
                            notifyOnSilentRelogin();
                            mUiEventBus.publish(new AttemptToNewServerEvent());
                        } else if (response != null && !response.isSuccessful()) {
                            handleRequestFailed(response);
                        } else if (!NetworkUtils.isNetworkUp()) {
                            notifyRequestFailed(new RequestFailedInfo(RequestFailReason.NO_INTERNET_CONNECTION));
                        } else if (requestDescriptor.getUrl().contains("UpgradeToLive")) {
                            if (attempts.get() == 0) {
                                notifyRequestFailed(new RequestFailedInfo(RequestFailReason.UNKNOWN));
                            }
                        }
                    } else {
                        // With no pending IOException, error responses are reported here.
                        // Successful responses are never reported here, because both branches
                        // below require a non-successful response.
                        handleSelfRegServerErrorResponse(response);
                    }
                }
            }

            private void handleSelfRegServerErrorResponse(Response response) {
                // For the CRM environment type, every error status is reported on every attempt:
                // 404 as UNABLE_TO_CONNECT_TO_SERVER, and anything else, including 500, as
                // UNKNOWN. Other environment types report only when the budget is spent and the
                // status is not 401, since runRequest handles 401. Example: a 503 on the second of
                // three attempts is not reported and runRequest schedules the third; a 503 on the
                // third is reported via httpStatusToReason(503).
                if (mEnvironmentType == TradingEnvironment.Type.CRM && !response.isSuccessful()) {
                    if (code == 500) {
                        notifyRequestFailed(new RequestFailedInfo(RequestFailReason.UNKNOWN));
                    } else if (code == 404) {
                        notifyRequestFailed(new RequestFailedInfo(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER));
                    } else {
                        notifyRequestFailed(new RequestFailedInfo(RequestFailReason.UNKNOWN));
                    }
                } else if (response != null && !response.isSuccessful() && code != 401 && attempts.get() == 0) {
                    notifyRequestFailed(new RequestFailedInfo(RequestFailReason.httpStatusToReason(code)));
                }
            }
        };
    }

    private Charset charset(ResponseBody responseBody) {
        MediaType contentType = responseBody.contentType();
        // Uses the charset named in Content-Type, and falls back to UTF-8 when the header or its
        // charset parameter is absent.
        return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
    }

    /**
     * Request Messages carry the listener's identity hash code in what and the runnable in obj, so
     * removeListener can find every pending attempt for one listener.
     */
    protected void sendMessageDelayed(int listenerHashCode, Runnable runnable, long millisecondsDelay) {
        final Message message = Message.obtain();
        message.what = listenerHashCode;
        message.obj = runnable;
        mBackground.sendMessageDelayed(message, millisecondsDelay);
    }

    @Override
    public <Resp> void execute(RequestDescriptor<Resp> request, RequestExecutionListener<Resp> onResultListener) {
        if (mIsShutDown) {
            return;
        }
        // The converter is attached at submission time, so a converter set later applies only to
        // requests executed after that.
        if (mTimeConverter != null) {
            request.setTimeConverter(mTimeConverter);
        }

        final Runnable runnable = createRunnable(request, onResultListener);
        final int msgWhat = System.identityHashCode(onResultListener);

        // A zero delay still queues the first attempt behind any runnables already waiting on the
        // background handler.
        sendMessageDelayed(msgWhat, runnable, 0);
    }

    @Override
    public void removeListener(RequestExecutionListener<?> onResultListener) {
        if (onResultListener == null) {
            return;
        }
        // Clears pending attempts and queued UI-thread results that carry this listener's identity
        // hash code.
        int msgWhat = System.identityHashCode(onResultListener);
        mBackground.removeMessages(msgWhat);
        mUiHandler.removeMessages(msgWhat);
    }

    @Override
    public void setTimeConverter(ITimeConverter timeConverter) {
        mTimeConverter = timeConverter;
    }
}
