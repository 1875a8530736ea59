/*
 * Feeds JSON envelopes through concrete response parsers, each with a fresh Gson and JsonParser.
 * It checks which envelopes reach the concrete parser, which throw FailureRequestException
 * carrying the envelope's message, and that a stream failing mid-read turns into a connection
 * failure. The parse helper wraps a string in a UTF-8 byte stream, so each test controls the body
 * exactly.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.gson.GsonFactory;
import com.zenredor.sirix.model.techservices.network.parsers.social.GetAvatarParser;
import com.zenredor.sirix.model.techservices.network.responses.UpdateOpenPositionResponse;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/** The JSON envelope every trading answer passes (protocol notes 2.2), read as RequestExecutor reads it, and a body cut off while reading. */
public class ErrorParserTest {

    /**
     * UpdateOpenPositionParser is the sample parser here, since its response exposes the success
     * flag, the result type and the typed data.
     */
    private static UpdateOpenPositionResponse parse(String json) throws FailureRequestException {
        return new UpdateOpenPositionParser().parse(GsonFactory.create(), new JsonParser(),
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Test
    public void successfulAnswerIsHandedToTheConcreteParser() throws FailureRequestException {
        // Uses a lower-case success key. The execution price arrives as a JSON string and must
        // come back as the BigDecimal 1.2345.
        UpdateOpenPositionResponse ok = parse("{\"success\":true,\"Data\":{\"ResultType\":0,\"OrderId\":17,\"ExecutionPrice\":\"1.2345\"}}");
        assertTrue(ok.isSuccess());
        assertEquals(17, ok.getData().getOrderId());
        assertEquals(new BigDecimal("1.2345"), ok.getData().getExecutionPrice());

        // A passed envelope with a non-zero result type still marks the answer failed.
        UpdateOpenPositionResponse refused = parse("{\"Success\":true,\"Data\":{\"ResultType\":7}}");
        assertFalse(refused.isSuccess());
        assertEquals(7, refused.getResultType());
    }

    /**
     * Two envelopes must parse without throwing: a status of OK with no success key, and a
     * lower-case ok next to a false success. The test passes if no exception escapes.
     */
    @Test
    public void statusOkInAnyCaseStandsForAMissingOrFalseFlag() throws FailureRequestException {
        parse("{\"status\":\"OK\",\"Data\":{\"ResultType\":0}}");
        parse("{\"success\":false,\"status\":\"ok\"}");
    }

    /**
     * A false success with a Message makes the exception carry that message. The fail reason stays
     * UNKNOWN even though ErrorType 3 is present.
     */
    @Test
    public void failedEnvelopeThrowsItsMessage() {
        try {
            parse("{\"success\":false,\"Message\":\"Session not found\",\"ErrorType\":3}");
            fail("a failed envelope must throw");
        } catch (FailureRequestException e) {
            assertEquals("Session not found", e.getMessage());
            assertEquals(RequestFailReason.UNKNOWN, e.getRequestFailedInfo().getFailReason());
        }
        // An envelope with neither a success key nor a status also throws, and the exception's
        // message is null.
        try {
            parse("{\"Data\":{}}");
            fail("an answer without success flag or status must throw");
        } catch (FailureRequestException e) {
            assertEquals(null, e.getMessage());
        }
    }

    /**
     * The test expects a JSON array at the root to raise IllegalStateException, not
     * FailureRequestException.
     */
    @Test(expected = IllegalStateException.class)
    public void rootMustBeAnObject() throws FailureRequestException {
        parse("[{\"success\":true}]");
    }

    @Test
    public void aBodyCutOffWhileReadingIsAFailedRequest() {
        // Three readable bytes followed by a stream whose every read throws IOException, the way a
        // connection dropped mid-body behaves.
        InputStream cutOff = new SequenceInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3}), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        try {
            // The test expects the read failure to surface as FailureRequestException with
            // UNABLE_TO_CONNECT_TO_SERVER, not as a raw IOException.
            new GetAvatarParser().parse(GsonFactory.create(), new JsonParser(), cutOff, StandardCharsets.UTF_8);
            fail("a cut-off body must not be parsed");
        } catch (FailureRequestException e) {
            assertEquals(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER, e.getRequestFailedInfo().getFailReason());
        }
    }
}
