package com.netflix.msl.client.sender;

import com.netflix.mediaclient.util.MslResponse;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.callback.MessageCallback;
import com.netflix.msl.client.ClientConfig;
import com.netflix.msl.client.ClientMessageContext;
import com.netflix.msl.client.endpoint.Endpoint;
import com.netflix.msl.client.endpoint.HttpClient;
import com.netflix.msl.client.util.RequestUtils;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends an MSL request to the configured endpoint.
 */
public final class RequestSender extends BaseSender {
    public RequestSender(final ClientConfig cx) {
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
    public final MslResponse send(final byte[] request, final Map<String, String> headers, final String destination, final MessageCallback messageCallback, final List<Object> proxyKeys) throws IOException, MslException, MslErrorException {
        final Boolean nonReplayable = Boolean.FALSE;
        final String endpointName = config.getEndpoint().getHttpClient().getEndpointName();
        final String resolvedUrl = config.getEndpoint().getHttpClient().resolveUrl(endpointName);
        final URL url = new URL(resolvedUrl);
        final ClientMessageContext sender = ClientMessageContext.newBuilder()
                .setMessageCallback(messageCallback)
                .setConfig(config)
                .setPayload(request)
                .setDestination(destination)
                .setNonReplayable(nonReplayable)
                .setIdentity(config.getIdentity())
                .setEncrypted(true)
                .setIntegrityProtected(true)
                .build();
        final ClientConfig.PendingRequest http = new ClientConfig.PendingRequest();
        final Endpoint endpoint = config.getEndpoint();
        final HttpClient httpClient = config.getHttpClient();
        http.transport = new HttpTransport(endpoint, httpClient, url, headers, proxyKeys);
        http.future = config.getMslControl().request(config.getMslContext(), sender, http.transport);

        try {
            return sendRequest(http);
        } finally {
            RequestUtils.release(http);
        }
    }
}
