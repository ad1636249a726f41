/*
 * Sends a byte payload to a URL the caller chooses, through the client's MSL control, and turns
 * the pending call into an MslResponse with the inherited buildRequest. A static helper parses the
 * HTTP response description that an MSL payload carries.
 */
package com.netflix.msl.client.d;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.AbstractMslClient;
import com.netflix.msl.client.MslResponse;
import com.netflix.msl.client.HttpResponse;
import com.netflix.msl.client.j.MslJsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one message to a URL of the caller's, with a message context of the client's.
 */
public class MessageSender extends ResponseBuilder {
    public MessageSender(AbstractMslClient config) {
        super(config);
    }

    /**
     * Reads the HTTP response an MSL payload describes, the counterpart of the request description
     * MslJsonUtils.buildRequest writes: [{}, {"version": "...", "status": n, "headers": {...},
     * "data": "..."}].
     */
    public static HttpResponse readHttpResponse(byte[] response) throws JSONException {
        // Element 1 of the JSON array holds the response; invalid JSON, a shorter array or a
        // non-object at that index throws JSONException.
        JSONObject description = new JSONArray(new String(response, StandardCharsets.UTF_8)).getJSONObject(1);
        Map<String, String> headers = new HashMap<>();
        // Headers are optional: a missing or non-object "headers" entry leaves the map empty.
        JSONObject headerJson = description.optJSONObject("headers");
        if (headerJson != null) {
            for (Iterator<String> names = headerJson.keys(); names.hasNext(); ) {
                String name = names.next();
                headers.put(name, headerJson.getString(name));
            }
        }
        // Only "status" is required; for example, {"status": 200} as element 1 gives a null
        // version, no headers, status 200 and empty data.
        return new HttpResponse(description.optString("version", null), headers, description.getInt("status"),
                description.optString("data", "").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only url, headers, urlParams and annotations shape the connection; the other arguments go to
     * createRequest.
     */
    public MslResponse send(String url, byte[] data, Map<String, String> headers, String destination,
            com.netflix.msl.i.UserAuthenticationData userAuthData, Boolean nonReplayable, Object urlParams,
            List<Object> annotations, boolean handshake, boolean allowRetry) throws IOException, MslException,
            MslErrorException {
        final AbstractMslClient.RequestHandle http = new AbstractMslClient.RequestHandle();
        http.delivery = new MslUrlHttpURLConnectionImpl(config.getCallback(), config.getNetworkError(),
                config.buildUrl(url, urlParams), headers, annotations);
        // The connection has to be built first because the request takes it as its delivery.
        http.call = config.getMslControl().request(config.getCache(),
                config.createRequest(data, destination, userAuthData, nonReplayable, handshake, allowRetry), http.delivery);
        try {
            return buildRequest(http);
        } finally {
            // The handle is passed to requireReady on every exit, including when buildRequest
            // throws.
            MslJsonUtils.requireReady(http);
        }
    }
}
