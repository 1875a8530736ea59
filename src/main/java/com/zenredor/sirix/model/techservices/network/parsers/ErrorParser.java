package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Base abstract parser for response that returns error codes.
 * 
 */
public abstract class ErrorParser<Resp> extends TimeConverterParser<Resp> {

	/** JSON code for success. */
	protected static final int SUCCESS = 0;

	/**
	 * Success is decided first, from "Success" or "success" and then "status"; only on success is
	 * the root handed to parseRootJsonObject.
	 */
	@Override
	public Resp parse(final Gson gson, final JsonParser jsonParser, final InputStream streamToParse,
			final Charset charset) throws FailureRequestException {

		Reader respReader = new InputStreamReader(streamToParse, charset);

		// Extract root JSON object.
		boolean success = true;
		// Throws if the body is not a JSON object at the root.
		JsonObject rootJsonObject = jsonParser.parse(respReader).getAsJsonObject();

		JsonElement successNode = rootJsonObject.get("Success");
		if (successNode == null) {
			successNode = rootJsonObject.get("success");
		}
		// A missing success flag counts as failure unless "status" says otherwise.
		if (successNode == null || !successNode.getAsBoolean()) {
			success = false;

			JsonElement failNode = rootJsonObject.get("status");
			String asString;
			if (failNode != null) {
				asString = failNode.getAsString();
			} else {
				asString = null;
			}

			// A "status" of "ok" in any letter case overrides a false or missing success flag.
			if ((asString != null) && (asString.toLowerCase().compareTo("ok") == 0)) {
				success = true;
			}

		}

		// Throw an exception if error code is found in response.
		if (!success) {

			JsonElement messageNode = rootJsonObject.get("Message");
			String message;
			if (messageNode != null) {
				message = messageNode.getAsString();
			} else {
				message = null;
			}

			JsonElement errorTypeNode = rootJsonObject.get("ErrorType");
			// A missing "ErrorType" maps to -1 before it is converted to a fail reason.
			int errorType = (errorTypeNode != null) ? errorTypeNode.getAsInt() : -1;
			throw new FailureRequestException(message, new RequestFailedInfo(
					RequestFailReason.responseErrorCodeToReason(errorType)));
		}
		return parseRootJsonObject(gson, jsonParser, rootJsonObject);
	}

	/**
	 * Parse root JsonElement, if results are correct. This is where your custom parsing should be done for concrete
	 * request functionality.
	 * 
	 * @param gson
	 *            - Gson implementation.
	 * @param jsonParser
	 *            - JSON parser to use.
	 * @param rootObject
	 *            - Root JsonObject to extract data from.
	 * @return Resp object.
	 * @throws FailureRequestException
	 */
	protected abstract Resp parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException;

}
