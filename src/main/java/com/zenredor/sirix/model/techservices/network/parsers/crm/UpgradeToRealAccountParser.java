/*
 * Turns a JSON response body into an UpgradeToRealAccountResponse holding a RawCrmAccount filled
 * from the account and tradingPlatformId nodes, read the same way as in account creation. Neither
 * node is required: an absent or JSON-null node leaves its field null.
 */
package com.zenredor.sirix.model.techservices.network.parsers.crm;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.crm.RawCrmAccount;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.crm.UpgradeToRealAccountResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class UpgradeToRealAccountParser extends CrmResponseParser<UpgradeToRealAccountResponse> {

    @Override
    public UpgradeToRealAccountResponse parse(final Gson gson, final JsonParser jsonParser, final InputStream streamToParse, final Charset charset) throws FailureRequestException {
        final Reader respReader = new InputStreamReader(streamToParse, charset);
        final JsonObject rootJsonObject = jsonParser.parse(respReader).getAsJsonObject();

        final RawCrmAccount rawCrmAccount = new RawCrmAccount();
        // With a body such as {"account":"A1"}, account becomes "A1" and tradingPlatformId stays
        // null, and no exception is raised.
        rawCrmAccount.setAccount(getNodeAsString(rootJsonObject, "account", null));
        rawCrmAccount.setTradingPlatformId(getNodeAsString(rootJsonObject, "tradingPlatformId", null));

        return new UpgradeToRealAccountResponse(rawCrmAccount);
    }
}
