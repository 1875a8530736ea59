/*
 * Accepts a notification subscription reply only for its success status. ErrorParser throws on
 * failure, and on success an empty NotificationSubscriptionResponse is returned without reading
 * any field of the body.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.NotificationSubscriptionResponse;

/**
 * Parser for notification subscription response.
 * 
 */
public class NotificationSubscriptionResponseParser extends ErrorParser<NotificationSubscriptionResponse> {

	@Override
	protected NotificationSubscriptionResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {
		return new NotificationSubscriptionResponse();
	}

}
