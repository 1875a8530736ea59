/*
 * Converts the object under the "Data" key into a RawUserPositions by Gson field mapping and wraps
 * it in a GetUserPositionsResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserPositions;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserPositionsResponse;

public class GetUserPositionsParser extends ErrorParser<GetUserPositionsResponse> {

    @Override
    protected GetUserPositionsResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        // An absent "Data" key throws NullPointerException; any non-object value, JSON null
        // included, throws IllegalStateException.
        final JsonObject dataObject = rootObject.get("Data").getAsJsonObject();

        // Gson skips JSON keys with no matching field in RawUserPositions, and fields missing from
        // the JSON keep their defaults.
        final RawUserPositions rawUserPositions = gson.fromJson(dataObject, RawUserPositions.class);

        return new GetUserPositionsResponse(rawUserPositions);
    }
}
