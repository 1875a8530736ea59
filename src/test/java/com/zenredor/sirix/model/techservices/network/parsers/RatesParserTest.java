/*
 * Runs single rate-stream sections through RatesParser and checks the list of RawRate it builds:
 * one entry per element of Data.InstrumentRates, in the order sent. It also pins the two ways a
 * section fails. An envelope reporting failure throws FailureRequestException, while a passed
 * envelope without the rates array throws a plain runtime exception.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.RawRate;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.gson.GsonFactory;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;

/** One section of the rates stream (between |MessageStart| and |MessageEnd|), read as RatesRunnable reads it. */
public class RatesParserTest {

    /**
     * Encodes with the platform default charset and passes that same charset on, so the round trip
     * holds whatever the default is.
     */
    private static List<RawRate> parse(String section) throws FailureRequestException {
        return new RatesParser().parse(GsonFactory.create(), new JsonParser(),
                new ByteArrayInputStream(section.getBytes()), Charset.defaultCharset());
    }

    @Test
    public void sectionGivesOneRateForEachInstrumentWithExactPricesAndServerTime() throws FailureRequestException {
        List<RawRate> rates = parse("{\"success\":true,\"Data\":{\"InstrumentRates\":["
                + "{\"Name\":\"EURUSD\",\"Time\":\"/Date(1765700000123)/\",\"BidRate\":1.08420,\"AskRate\":1.08435},"
                + "{\"Name\":\"USDJPY\",\"Time\":\"/Date(1765700001000)/\",\"BidRate\":151.491,\"AskRate\":151.509}]}}");

        assertEquals(2, rates.size());
        RawRate eurusd = rates.get(0);
        assertEquals("EURUSD", eurusd.getName());
        // The Time field wraps milliseconds since the epoch in "/Date(...)/"; the parsed calendar
        // returns exactly the number inside, milliseconds included.
        assertEquals(1765700000123L, eurusd.getTime().getTimeInMillis());
        // Prices keep the digits the server sent, trailing zero included.
        assertEquals(new BigDecimal("1.08420"), eurusd.getBid());
        assertEquals(new BigDecimal("1.08435"), eurusd.getAsk());
        assertEquals("USDJPY", rates.get(1).getName());
        assertEquals(new BigDecimal("151.509"), rates.get(1).getAsk());

        // An empty rates array is a valid section and yields an empty list, not an error.
        assertTrue(parse("{\"success\":true,\"Data\":{\"InstrumentRates\":[]}}").isEmpty());
    }

    @Test
    public void failedSectionAndSectionWithoutRatesThrow() {
        try {
            parse("{\"success\":false,\"Message\":\"SessionExpired\",\"ErrorType\":-1}");
            fail("a failed section must throw");
        } catch (FailureRequestException e) {
            // The server's Message becomes the exception message; ErrorType -1 does not change
            // that.
            assertEquals("SessionExpired", e.getMessage());
        }
        try {
            parse("{\"success\":true,\"Data\":{}}");
            fail("a section without InstrumentRates must throw");
        } catch (FailureRequestException e) {
            // Reaching this catch means the missing array was taken for a failure envelope.
            fail("not a failure envelope");
        } catch (RuntimeException expected) {
            // RatesRunnable reports it through handleException and keeps reading the stream.
        }
    }
}
