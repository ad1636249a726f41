package com.netflix.msl.client.sender;

import com.netflix.mediaclient.util.HttpRequestData;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.callback.MessageCallback;
import com.netflix.msl.client.ClientConfig;
import com.netflix.msl.client.ResponseData;
import com.netflix.msl.client.util.RequestUtils;
import com.netflix.msl.message.MessageRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public final class PingSender extends MessageSender {
    public PingSender(final ClientConfig cx) {
        super(cx);
    }

    public final void ping(final MessageRequest request, final String service, final MessageCallback callback) throws IOException, MslException, MslErrorException {
        final HttpRequestData data = new HttpRequestData(config.getEndpoint().getHttpClient().getVersion(), "GET", null, "", null);
        final String message = RequestUtils.formatRequest(data.path, data.method, data.headers, data.body, data.params);
        final ResponseData response = readResponse(this.sendMessage(config.getEndpoint().getHttpClient().getUrl().toExternalForm(), message.getBytes(StandardCharsets.UTF_8), request, service, callback, Boolean.FALSE, "PING", Collections.emptyList()).result);
        new String(response.getData(), StandardCharsets.UTF_8);
    }
}
