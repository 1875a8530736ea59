/*
 * Reads the "Data" array of a JSON object into RawInterestingTrader values with Gson and hands
 * them to a GetInterestingTradersResponse as a list.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.RawInterestingTrader;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetInterestingTradersResponse;

import java.util.Arrays;

public class GetInterestingTradersParser extends ErrorParser<GetInterestingTradersResponse> {

    @Override
    protected GetInterestingTradersResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        final JsonArray dataObject = rootObject.get("Data").getAsJsonArray();

        // Deserialising to an array type avoids the need for a TypeToken; each JSON element
        // becomes one array entry, in order.
        final RawInterestingTrader[] rawInterestingTraders = gson.fromJson(dataObject, RawInterestingTrader[].class);

        // Arrays.asList returns a fixed-size view over the array, so add or remove on the list
        // throws UnsupportedOperationException.
        return new GetInterestingTradersResponse(Arrays.asList(rawInterestingTraders));
    }
}
