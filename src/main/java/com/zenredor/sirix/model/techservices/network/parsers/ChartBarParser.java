/*
 * Reads the "Data" array of a successful chart reply into RawChartBar items, sorts them and wraps
 * them in a ChartBarsResponse. A reply whose status fails never reaches this method, because
 * ErrorParser throws first.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenredor.sirix.model.backend.rawdata.RawChartBar;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.ChartBarsResponse;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Parser for chart bars.
 */
public class ChartBarParser extends ErrorParser<ChartBarsResponse> {

	@Override
	protected ChartBarsResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {

		// Get chart bars from response.
		JsonArray dataObject = rootObject.get("Data").getAsJsonArray();

		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds RawChartBar objects and not untyped maps.
		Type listType = new TypeToken<List<RawChartBar>>() {
		}.getType();
		List<RawChartBar> rawChartBars = gson.fromJson(dataObject, listType);
		// Force sorting to ensure ascending order of delivered items
		Collections.sort(rawChartBars);
		// Collections.sort orders the list in place using RawChartBar's own compareTo, whatever
		// order the server sent.
		return new ChartBarsResponse(rawChartBars);
	}

}
