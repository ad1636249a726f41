/*
 * Base for plain Volley configuration requests. It sets the endpoint when the engine is attached
 * and adds routing headers.
 */
package com.netflix.mediaclient.service.configuration.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.service.webclient.volley.VolleyWebClientRequest;

import java.util.HashMap;
import java.util.Map;

abstract class ConfigVolleyRequest<T> extends VolleyWebClientRequest<T> {
    ConfigVolleyRequest(Context context) {
        super(context);
    }

    @Override
    public final void setNetworkRequestEngine(EndpointRegistry networkRequestEngine) {
        // The engine is stored before the endpoint is set. ConfigRequest.buildUrl reads its query
        // parameters, so this must run before the URL is built.
        requestEngine = networkRequestEngine;
        setEndpoint(networkRequestEngine.getEndpoint(null));
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        TaggedLogger.addRoutingHeader(context, headers);
        return headers;
    }
}
