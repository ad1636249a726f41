/*
 * Holds one request's parts in public final fields, each set once by the constructor; the headers
 * map is stored by reference, so its contents can still change.
 */
package com.netflix.mediaclient.util;

import java.util.Map;

/**
 * An HTTP request as an MSL payload describes it (MslJsonUtils.buildRequest).
 */
public final class HttpRequestData {
    public final String path;
    public final String method;
    public final Map<String, String> headers;
    public final String body;
    public final String params;

    public HttpRequestData(String path, String method, Map<String, String> headers, String body, String params) {
        this.path = path;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.params = params;
    }
}
