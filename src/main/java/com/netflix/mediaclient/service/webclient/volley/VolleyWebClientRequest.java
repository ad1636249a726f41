package com.netflix.mediaclient.service.webclient.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.config.NetworkConfig;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.service.webclient.UrlBuilder;
import com.netflix.mediaclient.service.webclient.UserCredentialProvider;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain web-client request: a POST to the URL buildUrl makes of its endpoint's base URL, whose JSON
 * answer parseJsonResponse reads. The result reaches onSuccess, a failure's status onFailure, both on
 * the main thread.
 */
public abstract class VolleyWebClientRequest<T> extends Request<T> implements NetworkConfig {
    protected final Context context;
    protected EndpointRegistry requestEngine;
    private UrlBuilder endpoint;
    private UserCredentialProvider credentialProvider;
    private ConfigurationAgent configurationAgent;

    protected VolleyWebClientRequest(Context context) {
        super(Method.POST, null, null);
        this.context = context;
    }

    public void setNetworkRequestEngine(EndpointRegistry networkRequestEngine) {
        requestEngine = networkRequestEngine;
        setEndpoint(networkRequestEngine.getEndpoint(null));
    }

    public final void setEndpointRegistry(EndpointRegistry registry) {
        setNetworkRequestEngine(registry);
    }

    public final void setEndpoint(UrlBuilder endpoint) {
        this.endpoint = endpoint;
    }

    public final UrlBuilder getEndpoint() {
        return endpoint;
    }

    public final void setCredentialProvider(UserCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public final void setConfigurationAgent(ConfigurationAgent configurationAgent) {
        this.configurationAgent = configurationAgent;
    }

    /** @return the URL of the request on the endpoint of that base URL. */
    public abstract String buildUrl(String baseUrl);

    protected abstract Object parseJsonResponse(String body) throws VolleyError;

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Status status);

    /** @return the kind of request (a RequestType), or null. */
    public Object getRequestType() {
        return null;
    }

    public boolean isFinished() {
        return false;
    }

    /** A request sent without the user's credentials. */
    public boolean isAuthorizationExempt() {
        return false;
    }

    /** @return what the request sends, for the log, or null. */
    public Object getPayload() {
        return null;
    }

    /** @return the fields the answer is asked to hold, or null. */
    protected List<String> getQueryFieldFilters() {
        return null;
    }

    /** @return the query parameters of the field filters, each starting with "&". */
    protected final String fieldFilterParams() {
        StringBuilder query = new StringBuilder();
        List<String> filters = getQueryFieldFilters();
        if (filters != null) {
            for (String filter : filters) {
                query.append("&filter=").append(TaggedLogger.urlEncode(filter));
            }
        }
        return query.toString();
    }

    /** Appends the user's credentials, unless no user is signed in. */
    protected final void appendCommonParams(StringBuilder url) {
        if (credentialProvider != null) {
            for (Map.Entry<String, String> credential : credentialProvider.getCredentials().entrySet()) {
                url.append('&').append(credential.getKey()).append('=').append(TaggedLogger.urlEncode(credential.getValue()));
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return new HashMap<>();
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            @SuppressWarnings("unchecked")
            T result = (T) parseJsonResponse(new String(response.data, StandardCharsets.UTF_8));
            return Response.success(result, null);
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    @Override
    protected final void deliverResponse(T result) {
        onSuccess(result);
    }

    @Override
    public final void deliverError(VolleyError error) {
        onFailure(TaggedLogger.toStatusResult(error, StatusCode.NETWORK_ERROR));
    }
}
