/*
 * Produces a new UpdateAvatarResponse on each call and reads no field of the JSON object passed to
 * it.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.UpdateAvatarResponse;

public class UpdateAvatarParser extends ErrorParser<UpdateAvatarResponse> {

    @Override
    protected UpdateAvatarResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // Nothing from rootObject reaches the response; gson and jsonParser are unused too.
        return new UpdateAvatarResponse();
    }
}
