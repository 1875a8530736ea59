/*
 * Builds a GetUserProfilePageResponse from the object under the "Data" key, which Gson maps onto a
 * RawUserProfile.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserProfile;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserProfilePageResponse;

public class GetUserProfilePageParser extends ErrorParser<GetUserProfilePageResponse> {

    @Override
    protected GetUserProfilePageResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        // Requires "Data" to be present and a JSON object; otherwise a NullPointerException or
        // IllegalStateException escapes this method rather than a FailureRequestException.
        final JsonObject dataObject = rootObject.get("Data").getAsJsonObject();

        // The gson instance passed in decides the naming rules and type adapters used for this
        // mapping.
        final RawUserProfile userProfile = gson.fromJson(dataObject, RawUserProfile.class);

        return new GetUserProfilePageResponse(userProfile);
    }
}
