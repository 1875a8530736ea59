/*
 * Turns a JSON response body into a RegistrationCreateAccountResponse carrying a RawCrmAccount
 * with the account and tradingPlatformId values. Both nodes are optional here: a missing or
 * JSON-null node leaves its field null rather than raising FailureRequestException.
 */
package com.zenredor.sirix.model.techservices.network.parsers.crm;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.crm.RawCrmAccount;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.crm.RegistrationCreateAccountResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class RegistrationCreateAccountParser extends CrmResponseParser<RegistrationCreateAccountResponse> {

    @Override
    public RegistrationCreateAccountResponse parse(final Gson gson, final JsonParser jsonParser, final InputStream streamToParse, final Charset charset) throws FailureRequestException {
        final Reader respReader = new InputStreamReader(streamToParse, charset);
        // getAsJsonObject throws IllegalStateException if the top-level JSON value is an array or
        // primitive rather than an object.
        final JsonObject rootJsonObject = jsonParser.parse(respReader).getAsJsonObject();

        final RawCrmAccount rawCrmAccount = new RawCrmAccount();
        // An empty string node is kept as an empty string, not turned into null.
        rawCrmAccount.setAccount(getNodeAsString(rootJsonObject, "account", null));
        rawCrmAccount.setTradingPlatformId(getNodeAsString(rootJsonObject, "tradingPlatformId", null));

        return new RegistrationCreateAccountResponse(rawCrmAccount);
    }
}
