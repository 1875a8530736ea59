/*
 * Opens a streaming HTTP GET for market rates on the current session and reads the body byte by
 * byte until it ends, is interrupted or fails. Each byte goes to a SectionStreamReader that cuts
 * out the text between |MessageStart| and |MessageEnd|. Every section is parsed into RawRate
 * objects and delivered through notifyRequestSuccess. The first bytes are also checked for the
 * initial start marker, and stream end or a bad start is reported to RatesConnectionListener.
 * mStream is shared with interrupt() and doubles as the cancellation flag.
 */
package com.zenredor.sirix.model.techservices.tradingserver.rates;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.IMessageBus;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.rawdata.RawRate;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.AErrorHandlingRequestRunnable;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.gson.GsonFactory;
import com.zenredor.sirix.model.techservices.network.parsers.RatesParser;
import com.zenredor.sirix.model.techservices.utils.AndroidLogStream;
import com.zenredor.sirix.model.techservices.utils.SectionStreamReader;
import com.zenredor.sirix.model.utils.Settings;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import veldedor.core.Global;
import veldedor.core.IoUtils;
import veldedor.core.ObjectUtils;
import veldedor.core.ThreadUtils;

public class RatesRunnable extends AErrorHandlingRequestRunnable<List<RawRate>> {

    private static final boolean LOGGING = false;

    private static final String LOG_TAG = RatesRunnable.class.getSimpleName();

    private static final String MESSAGE_START = "|InitialMessageStart|";


    private final RatesParser mRatesParser;
    private final Gson mGson;
    private final JsonParser mParser;
    private final RatesConnectionListener mRatesConnectionListener;
    private final IMessageBus mMessageBus;
    private final Settings mSettings;
    private final Handler mUiHandler;

    /**
     * Volatile and non-null only while the response body is being read, so a null written by
     * interrupt() is seen by the read loop.
     */
    private volatile Closeable mStream;
    private TradingSession mSession;
    private final Context mContext;
    private final int mKeyStoreResId;

    public RatesRunnable(
            RequestExecutionListener<List<RawRate>> requestExecutionListener,
            RatesConnectionListener ratesConnectionListener,
            IMessageBus messageBus,
            Settings settings,
            Context context,
            int keyStoreResId
    ) {
        super(requestExecutionListener, messageBus);
        mContext = context;
        mKeyStoreResId = keyStoreResId;
        mRatesConnectionListener = ratesConnectionListener;
        mRatesParser = new RatesParser();
        mGson = GsonFactory.create();
        mParser = new JsonParser();
        mMessageBus = messageBus;
        mSettings = ObjectUtils.notNull(settings);
        mUiHandler = ThreadUtils.newHandler(Global.getUiHandler(), ThreadUtils.ObjAsRunnableCallback.INSTANCE);
    }

    public void setSession(TradingSession session) {
        mSession = session;
    }

    @SuppressWarnings("AssignmentToNull")
    public void interrupt() {
        // Closing and nulling the stream ends the read: the loop tests mStream before each byte,
        // and isCanceled() then reports true.
        IoUtils.close(mStream);
        mStream = null;
    }

    @Override
    protected Handler getUiHandler() {
        return mUiHandler;
    }

    @Override
    protected Handler getResultHandler() {
        return mUiHandler;
    }

    @Override
    protected boolean isCanceled() {
        return mStream == null;
    }

    @Override
    protected void runRequest() {
        // The session is read once, so the URL and session id come from the same session even if
        // setSession runs meanwhile.
        TradingSession session = mSession;
        if (session != null) {
            InputStream stream = null;
            SectionStreamReader reader = null;
            AndroidLogStream logStream = null;
            try {
                Request request = new Request.Builder()
                        .url(session.getUrl() + "/StreamMarketRates.axd?sessionID=" + session.getSessionId())
                        .get()
                        .build();
                reader = new SectionStreamReader("|MessageStart|", "|MessageEnd|", new SectionStreamReader.OnSectionObtainedListener() {
                    @Override
                    public void onSectionObtain(String section) {
                        try {
                            // A parse failure in one section is caught here and passed to
                            // handleException instead of being thrown back into reader.write.
                            final List<RawRate> rates = parseRates(section);
                            notifyRequestSuccess(rates);
                        } catch (Throwable e) {
                            handleException(e);
                        }
                    }
                });
                OkHttpClient client = Container.newHttpClient(mContext, mSettings, mKeyStoreResId);
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    stream = response.body().byteStream();
                    StringBuilder builder = new StringBuilder();
                    boolean isFirstMessage = false;
                    // Publishing the stream here lets interrupt() close it and makes isCanceled()
                    // false for the duration of the read.
                    mStream = stream;
                    while (mStream != null) {
                        int ch = stream.read();
                        // read() returns -1 at end of stream, and a 0 byte is treated the same
                        // way; both end the read with endStreamExceed.
                        if (ch <= 0) {
                            mRatesConnectionListener.endStreamExceed();
                            break;
                        }
                        reader.write(ch);
                        if (!isFirstMessage) {
                            builder.append((char) ch);
                            // The start check runs once, after 2 × 21 = 42 characters, which is
                            // twice the length of the initial marker. The marker must appear
                            // somewhere in those characters, ignoring case, or reading stops with
                            // wrongStreamStart. Each byte is cast straight to a char for this
                            // test.
                            if (builder.length() == MESSAGE_START.length() * 2) {
                                if (!builder.toString().toLowerCase(Locale.US).contains(MESSAGE_START.toLowerCase(Locale.US))) {
                                    mRatesConnectionListener.wrongStreamStart();
                                    break;
                                } else {
                                    isFirstMessage = true;
                                }
                            }
                        }
                    }
                } else {
                    // A non-success status goes to handleRequestFailed and the unread body is
                    // closed; the read loop is never entered.
                    handleRequestFailed(response);
                    IoUtils.close(response.body());
                }
            } catch (Throwable e) {
                handleException(e);
            } finally {
                // Cleared first so that, whatever the exit path, isCanceled() reports true and
                // interrupt() finds nothing left to close.
                mStream = null;
                IoUtils.close(stream);
                IoUtils.close(reader);
                IoUtils.close(logStream);
            }
        }
    }


    private List<RawRate> parseRates(String message) throws FailureRequestException {
        // The section is encoded and decoded with the same platform default charset, so the parser
        // sees the original text.
        return (List) mRatesParser.parse(mGson, mParser, new ByteArrayInputStream(message.getBytes()), Charset.defaultCharset());
    }

    /**
     * Called from the read loop when the stream ends and when its first bytes lack the initial
     * marker.
     */
    public interface RatesConnectionListener {

        void endStreamExceed();

        void wrongStreamStart();
    }

    public interface InterruptionListener {

        void onInterrupted();
    }
}
