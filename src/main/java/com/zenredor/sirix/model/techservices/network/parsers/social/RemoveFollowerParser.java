/*
 * Builds a new RemoveFollowerResponse on each call without reading anything from the JSON object
 * it is given.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.RemoveFollowerResponse;

public class RemoveFollowerParser extends ErrorParser<RemoveFollowerResponse> {

    @Override
    protected RemoveFollowerResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // None of the three arguments is read; any fields in rootObject are dropped.
        return new RemoveFollowerResponse();
    }
}
