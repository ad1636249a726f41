/*
 * Creates Volley request queues whose results are delivered on the main thread, along with HTTP
 * connections, both the msl kind and raw ones from URL.openConnection.
 */
package com.netflix.mediaclient.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uses Android framework provided network services.
 */
public final class DefaultNetworkStack implements NetworkStack {
    private final Context context;

    public DefaultNetworkStack(Context context) {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.netflix.mediaclient.net.NetworkStack#createRequestQueue(com.android.volley
     * .Cache, com.android.volley.Network, int, java.lang.String)
     */
    @Override
    public RequestQueue createRequestQueue(
            com.android.volley.Cache cache, Network network,
            int threadPoolSize, String userAgent) {
        // Posting through a main-looper Handler makes Volley deliver responses and errors on the
        // UI thread.
        ExecutorDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        // The queue uses four network dispatcher threads. It is returned unstarted, so nothing is
        // dispatched until the caller calls start().
        RequestQueue queue = new RequestQueue(cache, network, 4, delivery);
        return queue;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.netflix.mediaclient.net.NetworkStack#createHttpConnection(java.lang
     * .String, java.util.Map, java.lang.Object)
     */
    @Override
    public com.netflix.msl.client.d.HttpConnection createHttpConnection(
            String url, Map<String, String> headers, Object tag) throws IOException {
        // The connection is opened but not yet connected: its headers are set now, and the request
        // goes out when its streams are first used.
        return new HttpConnectionImpl(url, headers, tag);
    }

    /* (non-Javadoc)
     * @see com.netflix.mediaclient.net.NetworkStack#openUrlConnection(java.net.URL)
     */
    @Override
    public HttpURLConnection openUrlConnection(URL url) throws IOException {
        // A URL that is not HTTP, such as a file: URL, fails this cast with a ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }
}
