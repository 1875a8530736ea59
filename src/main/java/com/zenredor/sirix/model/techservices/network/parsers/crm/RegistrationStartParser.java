/*
 * Reads a JSON response body and returns a RegistrationStartResponse wrapping a RawCrmSession
 * whose only field set is the session id. The sessionId node is mandatory, so a missing, null or
 * blank value stops parsing with an exception.
 */
package com.zenredor.sirix.model.techservices.network.parsers.crm;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.crm.RawCrmSession;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.crm.RegistrationStartResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class RegistrationStartParser extends CrmResponseParser<RegistrationStartResponse> {

    @Override
    public RegistrationStartResponse parse(final Gson gson, final JsonParser jsonParser, final InputStream streamToParse, final Charset charset) throws FailureRequestException {
        final Reader respReader = new InputStreamReader(streamToParse, charset);
        final JsonObject rootJsonObject = jsonParser.parse(respReader).getAsJsonObject();

        final RawCrmSession rawCrmSession = new RawCrmSession();
        // The two-argument getNodeAsString throws FailureRequestException with reason UNKNOWN when
        // the value is absent, JSON null or only whitespace; a value such as " abc " passes the
        // check and is returned untrimmed.
        rawCrmSession.setSessionId(getNodeAsString(rootJsonObject, "sessionId"));

        return new RegistrationStartResponse(rawCrmSession);
    }
}
