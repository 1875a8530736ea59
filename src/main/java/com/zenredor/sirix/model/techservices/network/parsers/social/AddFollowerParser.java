/*
 * Produces an empty AddFollowerResponse without reading any field of the JSON object it is given,
 * so the response carries no data from the body.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.AddFollowerResponse;

public class AddFollowerParser extends ErrorParser<AddFollowerResponse> {

    @Override
    protected AddFollowerResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // gson, jsonParser and rootObject are all unused here.
        return new AddFollowerResponse();
    }
}
