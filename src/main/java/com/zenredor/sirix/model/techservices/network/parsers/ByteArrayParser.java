package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Abstract base class for parsers that work on the raw bytes of the response.
 * 
 */
@SuppressWarnings("unused")
public abstract class ByteArrayParser<Resp> extends TimeConverterParser<Resp> {

    /**
     * Converts input stream into byte array and used it during parsing instead of stream.
     * 
     * @see Parser#parse(Gson, JsonParser, InputStream, Charset)
     * @throws FailureRequestException
     */
    @Override
    public Resp parse(final Gson gson, final JsonParser jsonParser, final InputStream streamToParse,
                      Charset charset) throws FailureRequestException {

        // The whole body is read into memory before parsing, so subclasses get one complete byte
        // array rather than a stream.
        BufferedInputStream bis = new BufferedInputStream(streamToParse);
        int readBytes;
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        try {
            // Reading stops at the first read that returns zero or less; -1 marks end of stream.
            do {
                readBytes = bis.read(buffer);
                if (readBytes > 0) {
                    ous.write(buffer, 0, readBytes);
                }
            } while (readBytes > 0);

            bis.close();
        } catch (IOException e) {
            // A body cut off while reading is a failed request, as an IOException is elsewhere,
            // not a shorter reply to parse.
            throw new FailureRequestException(e.getMessage(), new RequestFailedInfo(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER));
        }

        return parse(ous.toByteArray());
    }

    /**
     * Parses response from a given byte array.
     * 
     * @param bytes
     *            - Stream bytes.
     * @return Resp - Parsed response data.
     */
    public abstract Resp parse(final byte[] bytes);

}
