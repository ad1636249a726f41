/*
 * send resolves the endpoint URL, builds a message context around the payload, and links an HTTP
 * delivery and the MSL control call into one request handle. It then turns that handle into the
 * response. Every collaborator is read from the inherited config.
 */
package com.netflix.msl.client.sender;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.AbstractMslClient;
import com.netflix.msl.client.ClientMessageContext;
import com.netflix.msl.client.c.MslClientCallback;
import com.netflix.msl.client.d.MslUrlHttpURLConnectionImpl;
import com.netflix.msl.client.d.ResponseBuilder;
import com.netflix.msl.client.j.MslJsonUtils;
import com.netflix.msl.i.UserAuthenticationData;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends an MSL request to the configured endpoint.
 */
public final class RequestSender extends ResponseBuilder {
    public RequestSender(final AbstractMslClient cx) {
        super(cx);
    }

    /**
     * Sends the payload to the endpoint and returns the response.
     *
     * @param request request payload.
     * @param headers HTTP headers.
     * @param destination destination of the message.
     * @param messageCallback message callback.
     * @param proxyKeys passed on to the transport.
     * @return the response
     */
    public final com.netflix.msl.client.MslResponse send(final byte[] request, final Map<String, String> headers, final String destination, final UserAuthenticationData messageCallback, final List<Object> proxyKeys) throws IOException, MslException, MslErrorException {
        // Fixed to false, so this sender never asks for non-replayable handling.
        final Boolean nonReplayable = Boolean.FALSE;
        // The endpoint name is looked up first and then resolved to a URL string. An invalid
        // result makes new URL throw MalformedURLException, which is an IOException.
        final String endpointName = config.getCallback().DefaultRetryPolicy().AuthFailureError();
        final String resolvedUrl = config.getCallback().DefaultRetryPolicy().BuildConfig(endpointName);
        final URL url = new URL(resolvedUrl);
        // Encryption and integrity protection are always requested, and the identity comes from
        // the config rather than the caller.
        final ClientMessageContext sender = ClientMessageContext.newBuilder()
                .setUserAuthData(messageCallback)
                .setConfig(config)
                .setPayload(request)
                .setDestination(destination)
                .setNonReplayable(nonReplayable)
                .setIdentity(config.getMessageIdentity())
                .setEncrypted(true)
                .setIntegrityProtected(true)
                .build();
        final AbstractMslClient.RequestHandle http = new AbstractMslClient.RequestHandle();
        final MslClientCallback endpoint = config.getCallback();
        // The delivery carries the caller's headers and proxy keys to the resolved URL.
        http.delivery = new MslUrlHttpURLConnectionImpl(endpoint, config.getNetworkError(), url, headers, proxyKeys);
        http.call = config.getMslControl().request(config.getCache(), sender, http.delivery);

        // requireReady runs in finally, so the handle is checked whether buildRequest returns or
        // throws.
        try {
            return buildRequest(http);
        } finally {
            MslJsonUtils.requireReady(http);
        }
    }
}
