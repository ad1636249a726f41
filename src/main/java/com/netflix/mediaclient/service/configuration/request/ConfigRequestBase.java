/*
 * Shared base for MSL configuration requests. Each one targets the fixed masterConfig path at high
 * priority, tags its headers with routing data and the msl_v1 content encoding, and merges the
 * engine's default parameters into its own.
 */
package com.netflix.mediaclient.service.configuration.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.netflix.mediaclient.net.RequestType;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.msl.request.MslRequest;

import java.util.HashMap;
import java.util.Map;

abstract class ConfigRequestBase<T> extends MslRequest<T> {
    @Override
    public final Object getRequestCategory() {
        return RequestType.CONFIG;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // A null map from the parent is replaced, so the puts below always have a target.
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        TaggedLogger.addRoutingHeader(requestContext, headers);
        // Set after TaggedLogger adds its header, so this Content-Encoding replaces any value
        // put there.
        headers.put("Content-Encoding", "msl_v1");
        return headers;
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        Map<String, String> defaultParams = requestEngineProvider.getRequestEngine().getDefaultParams();
        if (params == null) {
            return defaultParams;
        }
        // putAll runs after the parent's parameters are read, so a default with the same key
        // overwrites them. When the parent returns null, the engine's map itself is returned.
        params.putAll(defaultParams);
        return params;
    }

    @Override
    public final Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }

    @Override
    public final void updateEndpoint() {
        setEndpointUrl(requestEngineProvider.getRequestEngine().getEndpointUrl(null));
    }

    @Override
    public final String getUrl() {
        return "/android/samurai/masterConfig";
    }
}
