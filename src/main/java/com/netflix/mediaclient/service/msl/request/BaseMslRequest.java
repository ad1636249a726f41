package com.netflix.mediaclient.service.msl.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.config.NetworkConfig;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.msl.MslAgentImpl;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.client.MslResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request sent as an MSL message. The MSL agent prepares it, WebClientAgent queues it, MslHttpStack
 * sends its body to its path through the agent's MSL client and hands the answer to readResponse. The
 * result reaches onResult, a failure's status onError, both on the main thread.
 */
public abstract class BaseMslRequest<T> extends Request<T> implements NetworkConfig {
    protected Context requestContext;
    protected MslAgentImpl requestEngineProvider;
    private MSLUserCredentialRegistry userCredentialRegistry;
    private String endpointUrl;

    protected BaseMslRequest() {
        super(Method.POST, null, null);
    }

    /** Called by the MSL agent before the request is queued. */
    public final void prepare(Context context, MslAgentImpl agent) {
        this.requestContext = context;
        this.requestEngineProvider = agent;
        if (agent.getRequestEngine() != null) { // without one (the endpoint setting unset) MslHttpStack fails the request
            updateEndpoint();
        }
    }

    public final MslAgentImpl getMslAgent() {
        return requestEngineProvider;
    }

    public void setUserCredentialRegistry(MSLUserCredentialRegistry registry) {
        this.userCredentialRegistry = registry;
    }

    /** @return the data that authenticates the request's user, or null. */
    public final com.netflix.msl.i.UserAuthenticationData getUserAuthData() {
        return userCredentialRegistry != null ? userCredentialRegistry.getUserAuthData() : null;
    }

    public final void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }

    /** @return the base URL the request's path is resolved against. */
    public final String getEndpointUrl() {
        return endpointUrl;
    }

    /** Takes the endpoint from the MSL agent's request engine. */
    public void updateEndpoint() {
        setEndpointUrl(requestEngineProvider.getRequestEngine().getEndpointUrl(null));
    }

    /** A request without a path of its own goes to the MSL client's API path. */
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return new HashMap<>();
    }

    /** A request that must not be replayed, such as a profile switch. */
    public boolean isNonReplayable() {
        return false;
    }

    /** @return the result the MSL answer holds. */
    protected abstract Object readResponse(MslResponse response) throws VolleyError;

    public abstract void onResult(Object result);

    public abstract void onError(Status status);

    @Override
    @SuppressWarnings("unchecked")
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Map<String, List<String>> headers = new HashMap<>();
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                headers.put(header.getKey(), Collections.singletonList(header.getValue()));
            }
        }
        try {
            return Response.success((T) readResponse(new MslResponse(response.data, headers)), null);
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    @Override
    protected final void deliverResponse(T result) {
        onResult(result);
    }

    /** An MSL error header reports the status the MSL agent maps it to; other failures the status they map to. */
    @Override
    public final void deliverError(VolleyError error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof MslErrorException && requestEngineProvider != null) {
                onError(requestEngineProvider.handleError((MslErrorException) cause));
                return;
            }
        }
        onError(TaggedLogger.toStatusResult(error, StatusCode.NETWORK_ERROR));
    }
}
