/*
 * Extracts the list of instrument rates from a successful rates reply. It reads the
 * "InstrumentRates" array nested under the "Data" object and lets Gson build the RawRate items.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenredor.sirix.model.backend.rawdata.RawRate;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses instrument rates.
 */
public class RatesParser extends ErrorParser<List<RawRate>> {

	@Override
	protected List<RawRate> parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {

		// Both Data and InstrumentRates must be present with these shapes. A missing key yields
		// null, and the next chained call then throws.
		JsonArray instrumentRatesArray = rootObject.get("Data").getAsJsonObject().get("InstrumentRates")
				.getAsJsonArray();
		// The TypeToken keeps ArrayList<RawRate> at runtime, so elements become RawRate and not
		// generic maps.
		Type listRatesType = new TypeToken<ArrayList<RawRate>>() {
		}.getType();
		return gson.fromJson(instrumentRatesArray, listRatesType);
	}

}
