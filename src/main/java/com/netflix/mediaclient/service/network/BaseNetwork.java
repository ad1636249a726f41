/*
 * Extends Volley's BasicNetwork so each request it performs is wrapped in RequestListener
 * callbacks: onRequestStart before the call, then onResponse on success or onError on a
 * VolleyError. Subclasses supply those callbacks; onRequestHeaders does nothing unless overridden.
 */
package com.netflix.mediaclient.service.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

import java.util.Map;

public abstract class BaseNetwork extends BasicNetwork implements RequestListener {
    public BaseNetwork(Context context, HttpStack httpStack) {
        super(httpStack);
        context.getApplicationContext();
    }

    private NetworkResponse performRequestInternal(Request<?> req) throws VolleyError {
        try {
            onRequestStart(req);
            NetworkResponse response = super.performRequest(req);
            onResponse(req, response);
            return response;
        } catch (VolleyError e) {
            onError(req, e);
            // Rethrown after onError so Volley still sees the failure.
            throw e;
        }
    }

    /**
     * Lets outside code pass a request's headers to onRequestHeaders.
     */
    public final void reportRequestHeaders(Request req, Map<String, String> headers) {
        onRequestHeaders(req, headers);
    }

    @Override
    public void onRequestHeaders(Request<?> request, Map<String, String> map) {
    }

    @Override
    public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
        return performRequestInternal(request);
    }
}
