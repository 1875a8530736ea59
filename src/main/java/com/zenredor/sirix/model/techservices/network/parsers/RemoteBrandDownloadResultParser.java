/*
 * Reads a response stream to its end and returns it decoded as one string. It ignores the Gson and
 * JSON parser arguments and the time converter.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Parser for the getRemoteBrandFile request: the body is the brand config XML itself, returned
 * as text so that it can be saved as the brand file unchanged.
 */
public class RemoteBrandDownloadResultParser implements Parser<String> {

	/**
	 * Does nothing; this parser does no time conversion.
	 */
	@Override
	public void setTimeConverter(ITimeConverter timeConverter) {
	}

	/**
	 * The whole body decoded with the given charset (UTF-8 when none is given); a read error gives
	 * null rather than a partial file.
	 */
	@Override
	public String parse(Gson gson, JsonParser jsonParser, InputStream streamToParse, Charset charset)
			throws FailureRequestException {
		// Bytes are collected whole and decoded only once at the end, so a multi-byte character
		// split across two reads still decodes correctly.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int read;
			// read returns -1 at end of stream; each positive count is copied from the buffer as
			// is.
			while ((read = streamToParse.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
		} catch (IOException e) {
			return null;
		}
		// A null charset falls back to UTF-8.
		return new String(body.toByteArray(), charset != null ? charset : Charset.forName("UTF-8"));
	}

	@Override
	public long convertToServerTime(long clientTime) {
		return 0;
	}

	@Override
	public long convertToClientTime(long serverTime) {
		return 0;
	}
}
