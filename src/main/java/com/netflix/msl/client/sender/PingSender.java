/*
 * Sends a PING message through the inherited MessageSender path. The request starts as a GET
 * HttpRequestData, is serialized to a JSON request string and sent as UTF-8 bytes. It goes to the
 * URL that the config callback's retry policy provides. The method returns nothing, so callers
 * learn of failure only through the declared exceptions.
 */
package com.netflix.msl.client.sender;

import com.netflix.mediaclient.util.HttpRequestData;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.AbstractMslClient;
import com.netflix.msl.client.d.MessageSender;
import com.netflix.msl.client.j.MslJsonUtils;
import com.netflix.msl.i.UserAuthenticationData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;

public final class PingSender extends MessageSender {
    public PingSender(final AbstractMslClient cx) {
        super(cx);
    }

    public final void ping(final Map<String, String> request, final String service, final UserAuthenticationData callback) throws IOException, MslException, MslErrorException, JSONException {
        // The first argument comes from the retry policy, and the remaining fields are fixed: a
        // GET with null and empty values.
        final HttpRequestData data = new HttpRequestData(config.getCallback().DefaultRetryPolicy().Cache$Entry(), "GET", null, "", null);
        final String message = MslJsonUtils.buildRequest(data.path, data.method, data.headers, data.body, data.params);
        // The caller's request map, service and authentication data pass through unchanged, with
        // an empty list and false flags.
        final com.netflix.msl.client.MslResponse response = this.send(config.getCallback().DefaultRetryPolicy().Cache().toExternalForm(), message.getBytes(StandardCharsets.UTF_8), request, service, callback, Boolean.FALSE, "PING", Collections.emptyList(), false, false);
        new String(response.getData(), StandardCharsets.UTF_8);
    }
}
