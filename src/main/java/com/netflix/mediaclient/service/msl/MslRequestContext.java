package com.netflix.mediaclient.service.msl;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.netflix.mediaclient.net.NetworkStack;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.util.CryptoSession;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Gives the MSL client URLs and paths from the ConfigurationAgent's endpoint registry, and sends
 * its calls through NetworkStack.
 */
final class MslRequestContext implements com.netflix.msl.client.c.EndpointHttpClient {
    private final ConfigurationAgent agent;
    private final NetworkStack networkStack;

    MslRequestContext(@NonNull ConfigurationAgent agent, @NonNull NetworkStack networkStack) {
        this.agent = agent;
        this.networkStack = networkStack;
    }

    @Override
    @NonNull
    public final URL Cache() {
        // The URL and path methods call getEndpointRegistry() without a null check. WebClientAgent
        // checks that same registry before queuing web client requests.
        return this.agent.getEndpointRegistry().getApiUrl("/msl");
    }

    @Override
    @NonNull
    public final URL Cache(@NonNull String url) {
        return this.agent.getEndpointRegistry().getUrl(url);
    }

    @Override
    @NonNull
    public final String AuthFailureError() {
        return "/ichnaea/cl2";
    }

    @Override
    public final com.netflix.msl.client.d.HttpConnection BuildConfig(String url, Map<String, String> map, Object requestPayload, List<Object> list) throws IOException {
        Request.Priority priority = Request.Priority.NORMAL;
        // Only url, headers and payload are passed to NetworkStack.createHttpConnection.
        return this.networkStack.createHttpConnection(url, map, requestPayload);
    }

    @Override
    @NonNull
    public final String BuildConfig(@NonNull String path) {
        return this.agent.getEndpointRegistry().resolvePath(path);
    }

    @Override
    @NonNull
    public final String Cache$Entry() {
        return "/android/7.64/api";
    }

    @Override
    public final boolean CacheDispatcher() {
        // Whether the device has a network: the client tells a failed ESN migration without one apart.
        return CryptoSession.isConnected(this.agent.getPlatformClientContext().getContext());
    }
}
