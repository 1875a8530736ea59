/*
 * Reads the single object under the "Data" key of a JSON object into a RawPlAndStats with Gson and
 * returns it inside a GetPlAndStatsResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.RawPlAndStats;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetPlAndStatsResponse;

public class GetPlAndStatsParser extends ErrorParser<GetPlAndStatsResponse> {

    @Override
    protected GetPlAndStatsResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {

        // Unlike the list parsers, "Data" must be an object here; an array or JSON null throws
        // IllegalStateException and an absent key NullPointerException.
        final JsonObject dataObject = rootObject.get("Data").getAsJsonObject();

        final RawPlAndStats plAndStats = gson.fromJson(dataObject, RawPlAndStats.class);

        return new GetPlAndStatsResponse(plAndStats);
    }
}
