/*
 * Acts as Volley's HttpStack, turning each request into an Apache HttpResponse. performRequest
 * merges the request's headers with Volley's, then sends a BaseMslRequest through the MSL client
 * its agent holds and any other request as a POST over a connection from the NetworkStack. Both
 * paths end in response, which builds an HTTP/1.1 response from a status, body bytes and
 * multi-valued headers.
 */
package com.netflix.mediaclient.service.msl.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.netflix.mediaclient.net.NetworkStack;
import com.netflix.mediaclient.net.WrappedVolleyIOException;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.service.webclient.volley.VolleyWebClientRequest;
import com.netflix.mediaclient.util.StreamUtils;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.AbstractMslClient;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley's HTTP stack for every request: an MSL request goes as an MSL message through the MSL agent's
 * client, a web-client request as a plain POST through the network stack. An MSL failure (an error
 * header among them) comes back as the cause of an IOException.
 */
public final class MslHttpStack implements HttpStack {
    /**
     * Used only by the plain POST path; MSL requests go through the agent's client instead.
     */
    private final NetworkStack network;

    /** timeoutMs is not used: a connection of the network stack keeps its own timeouts. */
    public MslHttpStack(Context context, NetworkStack network, int timeoutMs) {
        this.network = network;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // Volley's additional headers go in last, so they override request headers of the same
        // name.
        headers.putAll(additionalHeaders);
        if (request instanceof BaseMslRequest) {
            return send((BaseMslRequest<?>) request, headers);
        }
        // Only the POST path gets Content-Type; any request that is not a BaseMslRequest must be a
        // VolleyWebClientRequest, or the cast throws ClassCastException.
        headers.put("Content-Type", request.getBodyContentType());
        return post((VolleyWebClientRequest<?>) request, headers);
    }

    private static HttpResponse send(BaseMslRequest<?> request, Map<String, String> headers)
            throws IOException, AuthFailureError {
        if (request.getEndpointUrl() == null) { // no endpoint: it cannot leave, and fails as ResponseBuilder fails a refused one
            throw new RuntimeException(new ConnectException(EndpointRegistry.ENDPOINT_SETTING + " is unset"));
        }
        AbstractMslClient client = request.getMslAgent().getMslClient();
        // BaseMslRequest.getUrl returns null, so unless a subclass overrides it the path is the
        // one the client's callback supplies.
        String path = request.getUrl() != null ? request.getUrl() : client.getCallback().DefaultRetryPolicy().Cache$Entry();
        try {
            // The answer's data and headers always become a 200 response; MSL-level failures
            // arrive as exceptions instead.
            com.netflix.msl.client.MslResponse answer = client.Cache$Entry(path, request.getBody(), headers, path,
                    request.getUserAuthData(), request.isNonReplayable(), request.getEndpointUrl(), null, false, false);
            return response(HttpURLConnection.HTTP_OK, answer.getData(), answer.getHeaders());
        } catch (MslException | MslErrorException e) {
            // Keeping the MSL exception as the cause lets BaseMslRequest.deliverError find an
            // MslErrorException by walking the cause chain.
            throw new IOException(e);
        }
    }

    /** A status of 400 or above comes back as a response of that status. */
    private HttpResponse post(VolleyWebClientRequest<?> request, Map<String, String> headers)
            throws IOException, AuthFailureError {
        String url = request.buildUrl(request.getEndpoint().getBaseUrl().toString());
        com.netflix.msl.client.d.HttpConnection connection = network.createHttpConnection(url, headers, request.getTag());
        try {
            // try-with-resources closes the output stream before the answer is read; a null body
            // writes nothing.
            try (OutputStream out = connection.getOutputStream()) {
                byte[] body = request.getBody();
                if (body != null) {
                    out.write(body);
                }
            }
            try {
                return response(HttpURLConnection.HTTP_OK, StreamUtils.readFully(connection.getInputStream()),
                        connection.getResponseHeaders());
            } catch (WrappedVolleyIOException e) {
                // With a network response attached, the error becomes an ordinary response of its
                // status and data, such as a 404 with its body; without one it is rethrown.
                NetworkResponse failed = e.getVolleyError().networkResponse;
                if (failed == null) {
                    throw e;
                }
                return response(failed.statusCode, failed.data, connection.getResponseHeaders());
            }
        } finally {
            // Runs on success, on an error status and on a thrown exception alike.
            connection.disconnect();
        }
    }

    private static HttpResponse response(int status, byte[] data, Map<String, List<String>> headers) {
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), status, ""));
        // A null body becomes an empty entity.
        response.setEntity(new ByteArrayEntity(data != null ? data : new byte[0]));
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // A null key, as java.net.HttpURLConnection uses for the status line, is skipped;
                // each value of a multi-valued header is added as its own header.
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        response.addHeader(header.getKey(), value);
                    }
                }
            }
        }
        return response;
    }
}
