/*
 * Maps the "Data" object of a successful trading-data reply onto RawTradingData with Gson and
 * wraps it in a TradingDataResponse.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.RawTradingData;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.TradingDataResponse;

/**
 * Parser for trading data response.
 * 
 */
public class TradingDataParser extends ErrorParser<TradingDataResponse> {

	@Override
	protected TradingDataResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {
		// Data must be a JSON object. A missing key gives a NullPointerException, and any other
		// shape makes getAsJsonObject throw IllegalStateException.
		JsonObject dataObject = rootObject.get("Data").getAsJsonObject();
		RawTradingData tradingData = gson.fromJson(dataObject, RawTradingData.class);
		return new TradingDataResponse(tradingData);
	}

}
