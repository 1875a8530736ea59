/*
 * Returns a fresh AutoJoinResponse for every call; none of the three arguments, including the JSON
 * object, is read.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.AutoJoinResponse;

public class AutoJoinParser extends ErrorParser<AutoJoinResponse> {

    @Override
    protected AutoJoinResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // Whatever fields rootObject holds are dropped; the result depends only on this method
        // being reached.
        return new AutoJoinResponse();
    }
}
