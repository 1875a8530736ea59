package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Parser for parsing various responses.
 * 
 */
public interface Parser<Resp> extends ITimeConverter {

	/**
	 * Parses response from a given stream. This is where your custom parsing should be done for concrete request
	 * functionality.
	 * 
	 * @param gson
	 *            - Gson implementation.
	 * @param jsonParser
	 *            - JSON parser to use.
	 * @param streamToParse
	 *            - Stream to parse from.
	 * @param charset
	 *            - Charset of the stream.
	 * @return Resp - Parsed response data.
	 */
	Resp parse(final Gson gson, final JsonParser jsonParser, final InputStream streamToParse, final Charset charset)
			throws FailureRequestException;

	/**
	 * Lets a parser turn server timestamps into client time and back, using the given converter.
	 */
	void setTimeConverter(ITimeConverter timeConverter);
}
