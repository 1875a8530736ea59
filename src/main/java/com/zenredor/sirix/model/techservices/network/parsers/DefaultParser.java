package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.DefaultResponse;

/**
 * Parser for response that do not returns data, but we want to check errors.
 */
public class DefaultParser extends ErrorParser<DefaultResponse> {

	/**
	 * Reached only for successful responses; any error was already thrown by ErrorParser before
	 * this call.
	 */
	@Override
	protected DefaultResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {
		return gson.fromJson(rootObject, DefaultResponse.class);
	}

}
