/*
 * Reads the object under the "Data" key of a JSON object into a RawSocialStream with Gson and
 * wraps it in a SocialStreamResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.RawSocialStream;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.SocialStreamResponse;

public class SocialStreamParser extends ErrorParser<SocialStreamResponse> {

    @Override
    protected SocialStreamResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        // Throws NullPointerException when "Data" is absent and IllegalStateException when it is
        // JSON null or not an object.
        final JsonObject dataObject = rootObject.get("Data").getAsJsonObject();
        // Gson ignores JSON keys that RawSocialStream has no field for.
        final RawSocialStream rawSocialStream = gson.fromJson(dataObject, RawSocialStream.class);
        return new SocialStreamResponse(rawSocialStream);
    }
}
