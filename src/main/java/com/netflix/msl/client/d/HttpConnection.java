package com.netflix.msl.client.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange: Cache() gives the request body stream, CacheDispatcher() the response headers,
 * BuildConfig() the response body; AuthFailureError() disconnects.
 */
public interface HttpConnection {
    Map<String, List<String>> CacheDispatcher();

    OutputStream Cache() throws IOException;

    void AuthFailureError();

    InputStream BuildConfig();
}
