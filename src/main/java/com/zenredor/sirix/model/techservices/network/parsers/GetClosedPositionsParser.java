/*
 * Maps the whole root object of a successful closed-positions reply onto
 * GetClosedPositionsResponse with Gson. This runs only after ErrorParser's status check has
 * passed.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.responses.GetClosedPositionsResponse;

public class GetClosedPositionsParser extends ErrorParser<GetClosedPositionsResponse> {

    @Override
    protected GetClosedPositionsResponse parseRootJsonObject(Gson gson, JsonParser jsonParser, JsonObject rootJsonObject) {
        // parse closed positions

        return gson.fromJson(rootJsonObject, GetClosedPositionsResponse.class);
    }
}
