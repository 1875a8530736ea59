/*
 * Parses a response body by streaming it into the descriptor's own Parser, together with a Gson
 * from GsonFactory, a reused JsonParser and the charset the body declares. The stream is closed
 * afterwards whether parsing returns or throws.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.requests.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.gson.GsonFactory;
import com.zenredor.sirix.model.techservices.network.parsers.Parser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class NetworkResponseParserImpl<T> implements NetworkResponseParser<T> {

    private static final String LOG = NetworkResponseParserImpl.class.getSimpleName();

    /**
     * Both are created once per parser instance and reused for every response it parses.
     */
    private final Gson mGson;
    private final JsonParser mJsonParser;

    private final RequestDescriptor<T> mRequestDescriptor;

    public NetworkResponseParserImpl(RequestDescriptor<T> requestDescriptor) {
        mRequestDescriptor = requestDescriptor;
        mGson = GsonFactory.create();
        mJsonParser = new JsonParser();
    }

    @Override // NetworkResponseParser
    public T parse(final Response response) throws FailureRequestException {
        final ResponseBody responseBody = response.body();
        InputStream is = null;
        try {
            // The charset is resolved before the stream opens and is passed to the parser
            // alongside the raw byte stream.
            final Charset charset = charset(responseBody);

            is = responseBody.byteStream();

            final Parser<T> parser = mRequestDescriptor.getParser();
            return parser.parse(mGson, mJsonParser, is, charset);
        } finally {
            // is stays null if byteStream() throws, so only a stream that was opened gets closed;
            // a close failure is ignored so it cannot replace the parse result or exception.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // falls back to UTF-8 when the body declares no charset
    private Charset charset(ResponseBody response) {
        final MediaType contentType = response.contentType();
        // A content type without a charset parameter also yields UTF-8, through the default
        // argument to charset.
        return (contentType != null) ? contentType.charset(Util.UTF_8) : Util.UTF_8;
    }
}
