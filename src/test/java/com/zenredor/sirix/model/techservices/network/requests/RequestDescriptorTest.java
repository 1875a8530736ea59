/*
 * Builds OkHttp requests from request descriptors against a local root URL. It checks the method,
 * the URL and the headers, and writes the form body into an okio Buffer to compare it field by
 * field.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.Request;
import com.zenredor.sirix.model.techservices.network.requests.crm.RegistrationCreateAccountDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.crm.UpgradeToRealAccountAccountDescriptor;

import org.junit.Test;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

/** How a session request is put on the wire: the form body with its time stamps, or the GET query. */
public class RequestDescriptorTest {

    /**
     * The root handed to createRequest, to which each descriptor appends its own path, such as
     * /Trading/DeletePendingOrder.
     */
    private static final String ROOT = "https://localhost:8443";

    /**
     * The POST form lists the payload fields in order, then time and _dc, and ends with a trailing
     * ampersand. Both stamps must hold the same value, no earlier than the clock reading taken
     * before the request was built.
     */
    @Test
    public void postCarriesPayloadThenOneTimeStampTwiceAsForm() throws IOException {
        long before = System.currentTimeMillis();
        Request request = new DeletePendingOrderDescriptor("s1", 42).createRequest(ROOT);

        assertEquals("POST", request.method());
        assertEquals(ROOT + "/Trading/DeletePendingOrder", request.urlString());
        // The explicit header has no charset, while the body's own media type carries utf-8, and
        // the test checks both.
        assertEquals("application/x-www-form-urlencoded", request.header("Content-Type"));
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", request.body().contentType().toString());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        Matcher form = Pattern.compile("sessionID=s1&orderPlatformID=42&time=(\\d+)&_dc=(\\d+)&").matcher(body.readUtf8());
        assertTrue(form.matches());
        assertEquals(form.group(1), form.group(2));
        assertTrue(Long.parseLong(form.group(1)) >= before);
    }

    /**
     * After the same descriptor is switched to GET, sessionID and orderPlatformID move into the
     * query with the trailing ampersand. The request then carries no time stamps and no body.
     */
    @Test
    public void getPutsThePayloadAloneIntoTheQuery() {
        DeletePendingOrderDescriptor descriptor = new DeletePendingOrderDescriptor("s1", 42);
        descriptor.setMethod(RequestDescriptor.Method.GET);
        Request request = descriptor.createRequest(ROOT);

        assertEquals("GET", request.method());
        assertNull(request.body());
        assertEquals(ROOT + "/Trading/DeletePendingOrder?sessionID=s1&orderPlatformID=42&", request.urlString());
    }

    /**
     * Both CRM descriptors must go out as POST, with the password only inside the form body
     * between ampersands and never in the URL.
     */
    @Test
    public void crmPasswordsTravelInTheBodyNotInTheUrl() throws IOException {
        Request[] requests = {
                new RegistrationCreateAccountDescriptor("s1", "Ann", "Lee", "1", "2", "3", "ann@example.com", "en", "DEMO",
                        "secret1", "AndroidTrader").createRequest(ROOT),
                new UpgradeToRealAccountAccountDescriptor("s1", "100001", "secret1", "AndroidTrader").createRequest(ROOT)};
        for (Request request : requests) {
            assertEquals("POST", request.method());
            assertFalse(request.urlString().contains("secret1"));
            Buffer body = new Buffer();
            request.body().writeTo(body);
            assertTrue(body.readUtf8().contains("&password=secret1&"));
        }
    }
}
