/*
 * Ignores the JSON object and both parsing helpers it is given and returns a newly built
 * JoiningResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.JoiningResponse;

public class JoiningParser extends ErrorParser<JoiningResponse> {

    @Override
    protected JoiningResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // Whatever keys rootObject holds, the result is the same empty JoiningResponse.
        return new JoiningResponse();
    }
}
