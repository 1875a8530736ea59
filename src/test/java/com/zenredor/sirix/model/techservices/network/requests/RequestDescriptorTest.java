/*
 * Builds a DeletePendingOrderDescriptor and inspects the OkHttp Request it creates, first as the
 * default POST and then switched to GET. The POST body is read back through an okio Buffer and
 * matched against a whole-string pattern. This fixes the field order, the trailing ampersand and
 * both time stamps.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.Request;

import org.junit.Test;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

/** How a session request is put on the wire: the form body with its time stamps, or the GET query. */
public class RequestDescriptorTest {

    /**
     * Used only as the prefix of the built URLs; no connection is made.
     */
    private static final String ROOT = "https://localhost:8443";

    @Test
    public void postCarriesPayloadThenOneTimeStampTwiceAsForm() throws IOException {
        // Taken before the request is built, so the body's time stamp can be checked not to
        // predate it.
        long before = System.currentTimeMillis();
        Request request = new DeletePendingOrderDescriptor("s1", 42).createRequest(ROOT);

        assertEquals("POST", request.method());
        assertEquals(ROOT + "/Trading/DeletePendingOrder", request.urlString());
        // The header set on the request lacks the charset that the body's own content type
        // carries; both are checked.
        assertEquals("application/x-www-form-urlencoded", request.header("Content-Type"));
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", request.body().contentType().toString());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        Matcher form = Pattern.compile("sessionID=s1&orderPlatformID=42&time=(\\d+)&_dc=(\\d+)&").matcher(body.readUtf8());
        assertTrue(form.matches());
        // time and _dc are one value written twice, not two readings of the clock.
        assertEquals(form.group(1), form.group(2));
        assertTrue(Long.parseLong(form.group(1)) >= before);
    }

    @Test
    public void getPutsThePayloadAloneIntoTheQuery() {
        DeletePendingOrderDescriptor descriptor = new DeletePendingOrderDescriptor("s1", 42);
        descriptor.setMethod(RequestDescriptor.Method.GET);
        Request request = descriptor.createRequest(ROOT);

        assertEquals("GET", request.method());
        assertNull(request.body());
        // The GET query ends with an ampersand and carries no time or _dc field.
        assertEquals(ROOT + "/Trading/DeletePendingOrder?sessionID=s1&orderPlatformID=42&", request.urlString());
    }
}
