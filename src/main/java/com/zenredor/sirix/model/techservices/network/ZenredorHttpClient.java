/*
 * OkHttpClient that refuses to create calls for non-HTTPS requests, throwing UrlIsNotSafeException
 * from newCall before any connection is attempted.
 */
package com.zenredor.sirix.model.techservices.network;

import com.zenredor.sirix.model.techservices.network.exceptions.UrlIsNotSafeException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ZenredorHttpClient extends OkHttpClient {

    @Override
    public Call newCall(Request request) {
        if (!request.isHttps()) {
            throw new UrlIsNotSafeException();
        }
        return super.newCall(request);
    }

}
