/*
 * Maps a successful update-position reply onto UpdateOpenPositionResponse, then checks the reply's
 * own result code as a second gate.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.UpdateOpenPositionResponse;

/**
 * Parser for update open position response.
 * 
 */
public class UpdateOpenPositionParser extends ErrorParser<UpdateOpenPositionResponse> {

	@Override
	protected UpdateOpenPositionResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {
		UpdateOpenPositionResponse result = gson.fromJson(rootObject, UpdateOpenPositionResponse.class);
		// The top-level status can pass while ResultType is non-zero. In that case the response is
		// marked unsuccessful and still returned instead of thrown, so callers must check it.
		if (result.getResultType() != SUCCESS) {
			result.setSuccess(false);
		}
		return result;
	}

}
