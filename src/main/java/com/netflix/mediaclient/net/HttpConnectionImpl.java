/*
 * Wraps an HttpURLConnection set up for a streamed request body and hands out a response stream
 * that opens lazily. Callers write the body through getOutputStream and then read the stream from
 * getInputStream; the response is fetched only on the first read. A failure is captured once and
 * every later read rethrows it. A status of 400 or above becomes a Volley ServerError that carries
 * the error body and headers.
 */
package com.netflix.mediaclient.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP exchange over an HttpURLConnection: the request body stream, the response headers and
 * body, and its disconnect.
 */
public final class HttpConnectionImpl implements com.netflix.msl.client.d.HttpConnection {
    private HttpURLConnection connection;
    private InputStream inputStream;
    private final String url;
    private final Object tag;

    public HttpConnectionImpl(String url, Map<String, String> headers, Object tag) throws IOException {
        this.url = url;
        this.tag = tag;
        // openConnection does not contact the server, so the settings below must be applied before
        // the first stream call connects.
        connection = (HttpURLConnection)new URL(url).openConnection();
        // Sends the body in chunks of 1024 bytes, so no Content-Length is needed and the whole
        // body is never buffered.
        connection.setChunkedStreamingMode(1024);
        // Enabling output makes HttpURLConnection default to POST.
        connection.setDoOutput(true);

        if (headers != null) {
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                // addRequestProperty keeps earlier values for the same name rather than replacing
                // them; a null map adds no headers.
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Reading the headers forces the request to complete, and the status line appears under a
        // null key.
        return connection.getHeaderFields();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public InputStream getInputStream() {
        // Each call makes a new wrapper. The opened stream lives in the shared outer field, but a
        // cached failure belongs only to the wrapper that saw it.
        return new InputStream() {
            private IOException cachedException;

            private void ensureStreamOpened() throws IOException {
                // A wrapper opens the stream at most once. After a success the shared stream is
                // reused; after a failure the cached exception is rethrown with no retry.
                if (inputStream == null && cachedException == null) {
                    try {
                        inputStream = connection.getInputStream();
                        com.netflix.mediaclient.platform.TaggedLogger.debugWithArgs("nf_SimpleUrlConnectionr",
                                    "getInputStream::init: url=%s tag=%s responseCode=%d",
                                    url, (HttpConnectionImpl.getTag(HttpConnectionImpl.this)), connection.getResponseCode());                            
                    } catch (IOException e) {
                        com.netflix.mediaclient.platform.TaggedLogger.error("nf_SimpleUrlConnectionr", e,
                                    "getInputStream::init: failed, url=%s tag=%s responseCode=%d",
                                    url, (HttpConnectionImpl.getTag(HttpConnectionImpl.this)), connection.getResponseCode());
                        // For example, a 503 with a 200-byte body becomes a NetworkResponse with
                        // code 503 that holds those 200 bytes and the response headers.
                        if (connection.getResponseCode() >= 400) {
                            final int responseCode = connection.getResponseCode();
                            final Map<String, String> responseHeaders = new TreeMap<String, String>();
                            NetworkResponse networkResponse;
                            final InputStream errorStream = connection.getErrorStream();
                            if (errorStream == null) {
                                // With no error body the response data is null, but the status
                                // code is still kept.
                                networkResponse = new NetworkResponse(responseCode, null, responseHeaders, false);
                            } else {
                                // Read the stream.
                                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                final byte[] buffer = new byte[1024];
                                int len = 0;
                                while ((len = errorStream.read(buffer, 0, 1024)) != -1) {
                                    bytes.write(buffer, 0, len);
                                }
                                bytes.flush();

                                // Collect the headers into a normal Map for consumption.
                                for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                                    if (header.getKey() == null) {
                                        continue; // the status line has no name, which the TreeMap does not take
                                    }
                                    for (final String value : header.getValue()) {
                                        // Repeated values overwrite each other, so only the last
                                        // value of a header such as Set-Cookie survives.
                                        responseHeaders.put(header.getKey(), value);
                                    }
                                }

                                // Create the network response.
                                networkResponse = new NetworkResponse(responseCode, bytes.toByteArray(), responseHeaders, false);
                            }

                            // Keep the server error, wrapped as an IOException.
                            cachedException = new WrappedVolleyIOException(new ServerError(networkResponse));
                        } else {
                            // Other failures, whose status is below 400, are cached exactly as
                            // they were thrown.
                            cachedException = e;
                        }
                    }
                }
                if (cachedException != null) {
                    throw cachedException;
                }
            }

            @Override
            public int read() throws IOException {
                ensureStreamOpened();
                return inputStream.read();
            }

            @Override
            public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                ensureStreamOpened();
                return inputStream.read(buffer, byteOffset, byteCount);
            }
        };
    }

    /**
     * A static accessor for the tag, which the anonymous stream reads for its log lines.
     */
    static final Object getTag(HttpConnectionImpl p_c) {
        return p_c.tag;
    }
}
