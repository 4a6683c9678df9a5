/*
 * Tests that ExceptionHandle.handleException turns each kind of failure into a ResponseThrowable
 * with the expected code and message, keeping the original as its cause; assertMapped does those
 * three checks for every case.
 */
package com.privavel.base;

import com.google.gson.JsonParseException;
import com.lzy.base.ResponseThrowable;
import com.lzy.okgo.exception.HttpException;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ExceptionHandleTest {

    private static void assertMapped(Throwable e, int code, String message) {
        ResponseThrowable mapped = ExceptionHandle.handleException(e);
        assertEquals(code, mapped.code);
        assertEquals(message, mapped.message);
        assertSame(e, mapped.getCause());
    }

    @Test
    public void httpStatusesGetTheirNamesOthersTheMessage() {
        // statuses[i] pairs with names[i]; each of these six statuses gets its name whatever the
        // exception's message.
        int[] statuses = {401, 403, 404, 408, 500, 503};
        String[] names = {"UNAUTHORIZED", "FORBIDDEN", "NOT_FOUND", "REQUEST_TIMEOUT", "INTERNAL_SERVER_ERROR", "SERVICE_UNAVAILABLE"};
        for (int i = 0; i < statuses.length; i++) {
            assertMapped(new HttpException(statuses[i], "x"), ExceptionHandle.ERROR.HTTP_ERROR, names[i]);
        }
        // A status not listed, such as 302, gets HTTP_ERROR plus a space and the exception's
        // message, so "Found" gives "HTTP_ERROR Found".
        assertMapped(new HttpException(302, "Found"), ExceptionHandle.ERROR.HTTP_ERROR, "HTTP_ERROR Found");
    }

    @Test
    public void everyOtherKindMapsToItsCode() {
        assertMapped(new JsonParseException("bad"), ExceptionHandle.ERROR.PARSE_ERROR, "PARSE_ERROR");
        // ConnectException is a SocketException, yet it must get NETWORD_ERROR, not the
        // TIMEOUT_ERROR a plain SocketException gets below.
        assertMapped(new ConnectException(), ExceptionHandle.ERROR.NETWORD_ERROR, "NETWORD_ERROR");
        assertMapped(new SSLException("x"), ExceptionHandle.ERROR.SSL_ERROR, "SSL_ERROR");
        // These four map to TIMEOUT_ERROR with the exception's simple class name as the message.
        assertMapped(new SocketTimeoutException(), ExceptionHandle.ERROR.TIMEOUT_ERROR, "SocketTimeoutException");
        assertMapped(new UnknownHostException(), ExceptionHandle.ERROR.TIMEOUT_ERROR, "UnknownHostException");
        assertMapped(new NoRouteToHostException(), ExceptionHandle.ERROR.TIMEOUT_ERROR, "NoRouteToHostException");
        assertMapped(new SocketException(), ExceptionHandle.ERROR.TIMEOUT_ERROR, "SocketException");
        // Any other exception falls to UNKNOWN and keeps its own message.
        assertMapped(new IOException("disk"), ExceptionHandle.ERROR.UNKNOWN, "disk");
        ResponseThrowable already = new ResponseThrowable(new IOException(), ExceptionHandle.ERROR.CODE_ERROR);
        assertSame(already, ExceptionHandle.handleException(already));
    }
}
