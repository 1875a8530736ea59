/*
 * Returns a freshly created UnlinkTradeResponse for every call, taking nothing from the JSON
 * object it receives.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.UnlinkTradeResponse;

public class UnlinkTradeParser extends ErrorParser<UnlinkTradeResponse> {

    @Override
    protected UnlinkTradeResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // rootObject, gson and jsonParser are all unused, so every body gives the same empty
        // response.
        return new UnlinkTradeResponse();
    }
}
