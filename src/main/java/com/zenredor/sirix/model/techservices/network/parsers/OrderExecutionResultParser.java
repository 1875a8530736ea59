/*
 * Builds an OrderExecutionResponse from a successful order reply, and handles two shapes of its
 * "Data" member.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.OrderExecutionResponse;

/**
 * Parser for create order response.
 */
public class OrderExecutionResultParser extends ErrorParser<OrderExecutionResponse> {

	@Override
	protected OrderExecutionResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {
		OrderExecutionResponse response;
		// When Data is an object, it holds the full execution result, and Gson maps it onto the
		// response fields.
		if (rootObject.get("Data").isJsonObject()) {
			JsonObject dataObject = rootObject.get("Data").getAsJsonObject();
			response = gson.fromJson(dataObject, OrderExecutionResponse.class);
		} else {
			// Otherwise Data is read as a string, which is kept as the async request id of the
			// response.
			String asyncRequestId = rootObject.get("Data").getAsString();
			response = new OrderExecutionResponse(asyncRequestId);
		}
		return response;
	}

}
