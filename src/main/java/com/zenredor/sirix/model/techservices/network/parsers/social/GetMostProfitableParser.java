/*
 * Maps the "Data" array of a JSON object to a list of RawMostProfitable entries using Gson and
 * returns it wrapped in a GetMostProfitableResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenredor.sirix.model.backend.rawdata.social.RawMostProfitable;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetMostProfitableResponse;

import java.lang.reflect.Type;
import java.util.List;

public class GetMostProfitableParser extends ErrorParser<GetMostProfitableResponse> {

    @Override
    protected GetMostProfitableResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        // A missing "Data" key gives NullPointerException here; a JSON null or an object in its
        // place gives IllegalStateException.
        final JsonArray dataObject = rootObject.get("Data").getAsJsonArray();
        // The TypeToken captures List<RawMostProfitable> at runtime, so Gson builds typed elements
        // rather than generic maps.
        final Type typeOfResponse = new TypeToken<List<RawMostProfitable>>() {
        }.getType();

        final List<RawMostProfitable> mostProfitables = gson.fromJson(dataObject, typeOfResponse);

        return new GetMostProfitableResponse(mostProfitables);
    }
}
