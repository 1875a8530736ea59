/*
 * Extracts the array under the "Data" key of a JSON object and maps each element to a RawTradeLink
 * with Gson, returning them as a list inside a GetClosedPositionLinksResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenredor.sirix.model.backend.rawdata.social.RawTradeLink;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetClosedPositionLinksResponse;

import java.lang.reflect.Type;
import java.util.List;

public class GetClosedPositionLinksParser extends ErrorParser<GetClosedPositionLinksResponse> {

    @Override
    protected GetClosedPositionLinksResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        // Throws NullPointerException if "Data" is absent, and IllegalStateException if it is JSON
        // null or not an array; an empty array yields an empty list.
        final JsonArray dataObject = rootObject.get("Data").getAsJsonArray();
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose to erasure.
        final Type typeOfResponse = new TypeToken<List<RawTradeLink>>() {
        }.getType();

        final List<RawTradeLink> tradeLinksList = gson.fromJson(dataObject, typeOfResponse);

        return new GetClosedPositionLinksResponse(tradeLinksList);
    }
}
