/*
 * Contract for an MSL client. The send methods return either a JSONObject or an MslResponse and
 * can throw MslException or MslErrorException as well as IOException. The payload helpers throw
 * only JSONException, so callers handle transport, protocol and parse failures separately.
 */
package com.netflix.msl.client;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.MslKeyExchangeException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MSL client's messages: requests sent through MSL and what comes back.
 */
public interface MslClient {
    JSONObject AuthFailureError(Long id, byte[] data) throws JSONException;

    JSONObject Cache$Entry(Long id, Long unused) throws JSONException;

    JSONObject Cache(JSONObject request, List<Object> annotations) throws MslException, MslErrorException,
            IOException, JSONException;

    /**
     * Differs from the overload above only by the leading url argument.
     */
    JSONObject Cache(String url, JSONObject request, List<Object> annotations) throws MslException,
            MslErrorException, IOException, JSONException;

    /** @return the HTTP response an MSL payload carries. */
    HttpResponse BuildConfig(byte[] response) throws JSONException;

    /**
     * The long form takes the url, URL params, nonReplayable, handshake and allowRetry; the
     * overload below omits all five.
     */
    MslResponse Cache$Entry(String url, byte[] data, Map<String, String> headers, String destination,
            com.netflix.msl.i.UserAuthenticationData userAuthData, Boolean nonReplayable, Object urlParams,
            List<Object> annotations, boolean handshake, boolean allowRetry) throws IOException, MslException,
            MslErrorException;

    MslResponse Cache$Entry(byte[] data, Map<String, String> headers, String destination,
            com.netflix.msl.i.UserAuthenticationData userAuthData, List<Object> annotations) throws IOException,
            MslException, MslErrorException;

    /** @return the HTTP request description an MSL payload carries. */
    @Deprecated
    String CacheDispatcher(String path, String method, Map<String, String> headers, String query, String payload)
            throws JSONException;

    com.netflix.msl.e.KeyData NetworkResponse() throws MslKeyExchangeException;
}
