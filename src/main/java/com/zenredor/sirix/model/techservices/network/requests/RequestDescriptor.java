/*
 * Serves as the base for the request descriptors. A subclass supplies the path and the form
 * payload, and this class turns them into an OkHttp Request against a given root URL. POST, the
 * default method, sends the payload plus time and _dc fields as a form body, while GET puts the
 * bare payload into the query string. The class also holds the reply parser and passes a time
 * converter on to it.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.techservices.network.parsers.Parser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import veldedor.core.ObjectUtils;

public abstract class RequestDescriptor<Resp> {
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CHARSET = "charset=utf-8";
    protected static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

    private Parser<Resp> mParser;
    /**
     * Set at construction and changeable through setMethod, and createRequest reads it on each
     * call.
     */
    private Method mMethod;

    public enum Method {
        POST, GET
    }

    public RequestDescriptor(Parser<Resp> mParser) {
        this.mParser = ObjectUtils.notNull(mParser);
        mMethod = Method.POST;
    }

    public RequestDescriptor(Parser<Resp> mParser, Method method) {
        this.mParser = ObjectUtils.notNull(mParser);
        mMethod = method;
    }

    public abstract String getUrl();

    protected abstract String getPayload();

    public Request createPostRequest(final String root) {
        // Sets the Content-Type header to the form type without a charset, while the body's own
        // media type adds charset=utf-8.
        return new Request.Builder().url(root + getUrl()).post(getBody()).header(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED).build();
    }

    public Request createGetRequest(final String root) {
        // The query is the bare payload, so GET requests carry no time fields, e.g. root +
        // /Api/GetConfig?configName=x&platform=android.
        return new Request.Builder().url(root + getUrl() + "?" + getPayload()).get().build();
    }

    public Request createRequest(final String root) {
        return mMethod == Method.POST ? createPostRequest(root) : createGetRequest(root);
    }

    /**
     * Forwards the converter to the parser held by this descriptor.
     */
    public void setTimeConverter(ITimeConverter converter) {
        mParser.setTimeConverter(converter);
    }

    protected RequestBody getBody() {
        return RequestBody.create(getContentType(), getBodyContent());
    }

    protected MediaType getContentType() {
        return MediaType.parse(APPLICATION_X_WWW_FORM_URLENCODED + "; " + CHARSET);
    }

    public String getBodyContent() {
        // One timestamp feeds both fields, so time and _dc always match. The payload must end in &
        // for them to join cleanly, e.g. sessionID=s& becomes sessionID=s&time=1000&_dc=1000&.
        long currentTimeInMillis = System.currentTimeMillis();

        return getPayload() + "time=" + currentTimeInMillis + "&_dc=" + currentTimeInMillis + "&";
    }

    /**
     * Default false, which login, guest login and trading data override to true.
     */
    public boolean isSingleAttempt() {
        return false;
    }

    public Parser<Resp> getParser() {
        return mParser;
    }

    public void setMethod(Method m) {
        this.mMethod = m;
    }
}
