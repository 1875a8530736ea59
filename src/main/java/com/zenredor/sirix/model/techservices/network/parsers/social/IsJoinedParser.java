/*
 * Returns a new, empty IsJoinedResponse on each call and reads nothing from the JSON object it
 * receives.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.IsJoinedResponse;

public class IsJoinedParser extends ErrorParser<IsJoinedResponse> {

    @Override
    protected IsJoinedResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // No field is taken from rootObject; the gson and jsonParser arguments go unused as well.
        return new IsJoinedResponse();
    }
}
