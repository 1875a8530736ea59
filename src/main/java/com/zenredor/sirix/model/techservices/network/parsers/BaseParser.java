/*
 * Turns a reply that ErrorParser has already judged successful into a BaseResponse. Gson maps the
 * whole root object onto that class, and no field is picked out by hand.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.BaseResponse;

/**
 * Parser for base server response.
 */
public class BaseParser extends ErrorParser<BaseResponse> {

	@Override
	protected BaseResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser, final JsonObject rootObject)
			throws FailureRequestException {
		return gson.fromJson(rootObject, BaseResponse.class);
	}

}
