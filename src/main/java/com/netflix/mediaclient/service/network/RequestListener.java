/*
 * Callbacks for a request in the network layer; BaseNetwork calls start first, then response or
 * error, while headers arrive through reportRequestHeaders.
 */
package com.netflix.mediaclient.service.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Map;

public interface RequestListener {
    void onError(Request<?> request, VolleyError volleyError);

    void onRequestHeaders(Request<?> request, Map<String, String> map);

    void onRequestStart(Request<?> request);

    void onResponse(Request<?> request, NetworkResponse networkResponse);
}
