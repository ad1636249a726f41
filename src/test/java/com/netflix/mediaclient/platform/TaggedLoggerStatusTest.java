/*
 * Plain unit tests of TaggedLogger's static helpers. They check how toStatusResult maps each kind
 * of VolleyError to a StatusCode, and that hideSoftInput reports false for a fragment that was
 * never attached.
 */
package com.netflix.mediaclient.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.service.webclient.volley.ParseException;
import com.netflix.mediaclient.service.webclient.volley.ParsingException;
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError;

import org.junit.Test;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TaggedLoggerStatusTest {
    private static StatusCode map(VolleyError error) {
        // NETWORK_ERROR is the fallback passed in. The last two assertions show it is what an
        // error maps to when its cause is unrecognised or missing.
        return TaggedLogger.toStatusResult(error, StatusCode.NETWORK_ERROR).getStatusCode();
    }

    @Test
    public void networkErrorsMapToTheirStatusCodes() {
        // Parse errors of either class map to RESPONSE_PARSE_ERROR.
        assertEquals(StatusCode.RESPONSE_PARSE_ERROR, map(new ParsingException("Empty response")));
        assertEquals(StatusCode.RESPONSE_PARSE_ERROR, map(new ParseException("bad json")));
        assertEquals(StatusCode.SERVER_ERROR, map(new ServerError()));
        // the error's type wins over its cause
        assertEquals(StatusCode.NO_CONNECTIVITY, map(new NoConnectionError(new UnknownHostException())));
        // A StatusCodeError keeps the code it was built with instead of being mapped by its type.
        assertEquals(StatusCode.NGP_LOGIN_CONFIG_BAD_RESPONSE,
                map(new StatusCodeError(StatusCode.NGP_LOGIN_CONFIG_BAD_RESPONSE, "bad")));
        // A plain VolleyError is mapped by its cause. A socket timeout and an unknown host get
        // their own codes, and any other cause falls back.
        assertEquals(StatusCode.NET_SOCKET_TIMEOUT_EXCEPTION, map(new VolleyError(new SocketTimeoutException())));
        assertEquals(StatusCode.NET_UNKNOWN_HOST_EXCEPTION, map(new VolleyError(new UnknownHostException())));
        assertEquals(StatusCode.NETWORK_ERROR, map(new VolleyError(new IllegalStateException())));
        assertEquals(StatusCode.NETWORK_ERROR, map(new VolleyError("no cause")));
    }

    @Test
    public void aFragmentNotAttachedHasNoSoftInputToHide() {
        assertFalse(TaggedLogger.hideSoftInput(new Fragment()));
    }
}
