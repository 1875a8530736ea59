/*
 * Answers every call with a new LeaveCommunityResponse, reading no field of the JSON object passed
 * in.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.LeaveCommunityResponse;

public class LeaveCommunityParser extends ErrorParser<LeaveCommunityResponse> {

    @Override
    protected LeaveCommunityResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // gson, jsonParser and rootObject are not used, so the body contents have no effect on the
        // result.
        return new LeaveCommunityResponse();
    }
}
