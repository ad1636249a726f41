package com.netflix.mediaclient.net;

import com.android.volley.Network;
import com.android.volley.RequestQueue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Provides network services to the application.
 */
public interface NetworkStack {
    /**
     * Create a new request queue.
     */
    public RequestQueue createRequestQueue(com.android.volley.Cache cache,
            Network network, int threadPoolSize, String userAgent);

    /**
     * Creates a new HTTP connection. 
     */
    public com.netflix.msl.client.d.HttpConnection createHttpConnection(String url,
            Map<String, String> headers, Object tag) throws IOException;

    /**
     * Open a new connection based on the provided URL.
     */
    public HttpURLConnection openUrlConnection(URL url) throws IOException;
}
