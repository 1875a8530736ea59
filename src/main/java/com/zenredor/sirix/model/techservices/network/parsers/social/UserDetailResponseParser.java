/*
 * Produces a GetUserDataBySessionIdResponse whose RawUserData is built by Gson field mapping, with
 * no checks on the mapped values.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserData;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserDataBySessionIdResponse;

/**
 * UserDetailResponseParser reads the user data from the "Data" node.
 */
public class UserDetailResponseParser extends ErrorParser<GetUserDataBySessionIdResponse> {
    @Override
    protected GetUserDataBySessionIdResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject) throws FailureRequestException {
        // A missing "Data" key throws NullPointerException, and a JSON null, array or primitive
        // there throws IllegalStateException, before any mapping starts.
        final JsonObject dataObject = rootObject.get("Data").getAsJsonObject();

        // Fields absent from the JSON keep the defaults of RawUserData instead of failing the
        // parse.
        final RawUserData userDetailsHolder = gson.fromJson(dataObject, RawUserData.class);

        return new GetUserDataBySessionIdResponse(userDetailsHolder);
    }
}
