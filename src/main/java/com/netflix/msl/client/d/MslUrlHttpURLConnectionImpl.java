/*
 * Wraps one URL, with optional headers, tag and annotations, as a Request whose connections come
 * from the dispatcher's retry-policy factory. Each Cache() call opens a connection, records it so
 * cancelAll can disconnect it, and returns a handle for its input and output streams. The first
 * time the input stream is fetched, its buffered wrapper's hash code is stored as a key to that
 * connection. responseHeaders takes that key back, passes the connection's headers to the optional
 * reader, sanitizes the values and returns them.
 */
package com.netflix.msl.client.d;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.msl.client.c.MslClientCallback;
import com.netflix.msl.client.util.HeaderUtils;
import com.netflix.msl.io.Request;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MslUrlHttpURLConnectionImpl
        implements Request
{

    @NonNull
    private final MslClientCallback dispatcher;

    /**
     * Connections opened by Cache(), locked on the list itself so that cancelAll cannot iterate
     * while a new connection is being added.
     */
    private final List<HttpConnection> pendingRequests = new ArrayList<>();
    @NonNull
    private final URL url;
    @Nullable
    private final Map<String, String> headers;
    @Nullable
    private final Object tag;
    @Nullable
    private final List<Object> annotations;
    /**
     * When set, this reader is shown each response header map before the values are sanitized.
     */
    @Nullable
    private final com.netflix.msl.client.d.ResponseHeaderReader config;
    // Keyed by the hash code of the buffered input stream handed out for each request
    private final Map<Integer, HttpConnection> requestsByStream = new HashMap<>();

    public MslUrlHttpURLConnectionImpl(@NonNull final MslClientCallback dispatcher,
            @Nullable final com.netflix.msl.client.d.ResponseHeaderReader config,
            @NonNull final URL url,
            @Nullable final List<Object> annotations)
    {
        this(dispatcher, config, url, null, annotations);
    }

    public MslUrlHttpURLConnectionImpl(@NonNull final MslClientCallback dispatcher,
            @Nullable final com.netflix.msl.client.d.ResponseHeaderReader config,
            @NonNull final URL url,
            @Nullable final Map<String, String> headers,
            @Nullable final List<Object> annotations)
    {
        this(dispatcher, config, url, headers, null, annotations);
    }

    public MslUrlHttpURLConnectionImpl(@NonNull final MslClientCallback dispatcher,
            @Nullable final com.netflix.msl.client.d.ResponseHeaderReader config,
            @NonNull final URL url,
            @Nullable final Map<String, String> headers,
            @Nullable final Object tag,
            @Nullable final List<Object> annotations)
    {
        // A null URL is rejected before any field is set, because Cache() calls url.toString().
        if (url == null)
            throw new IllegalArgumentException("URL is null!");

        this.dispatcher = dispatcher;
        this.url = url;
        this.headers = headers;
        this.tag = tag;
        this.annotations = annotations;
        this.config = config;
    }

    /**
     * Hands each header's value list to HeaderUtils.sanitizeValues; a null map is skipped.
     */
    private static void sanitizeHeaders(Map<String, List<String>> headers)
    {
        if (headers == null)
        {
            return;
        }

        for (Map.Entry<String, List<String>> e : headers.entrySet())
        {
            HeaderUtils.sanitizeValues(e.getValue());
        }
    }

    /**
     * Looks up the connection whose buffered stream had this hash code, as registered by the
     * stream getter in Cache(). An unknown key, such as one for a stream that was never opened,
     * yields a new empty map rather than null.
     */
    public final Map<String, List<String>> responseHeaders(int key)
    {
        final Map<String, List<String>> headers;
        final HttpConnection pendingRequest = requestsByStream.get(Integer.valueOf(key));
        if(pendingRequest == null)
            return new HashMap<>();

        headers = pendingRequest.getResponseHeaders();
        if (config != null)
        {
            config.AuthFailureError(headers);
        }
        sanitizeHeaders(headers);
        return headers;
    }

    /**
     * Disconnects every connection that Cache() has recorded. The list is not cleared, so a later
     * call reaches the same connections again.
     */
    public final void cancelAll()
    {
        synchronized (pendingRequests)
        {
            for (final HttpConnection request : pendingRequests)
            {
                request.disconnect();
            }
        }
    }

    /**
     * Uses this object's URL string, headers, tag and annotations to open the connection.
     */
    @Override
    public final Request.BuildConfig Cache() throws IOException
    {
        final HttpConnection pendingRequest;
        pendingRequest = dispatcher.DefaultRetryPolicy()
                .BuildConfig(url.toString(), headers, tag, annotations);

        synchronized (pendingRequests)
        {
            pendingRequests.add(pendingRequest);
        }

        return new Request.BuildConfig()
        {
            // Created on the first call and reused after that, so repeated calls return one
            // buffered stream and register it once.
            InputStream stream = null;

            @Override
            public InputStream AuthFailureError() throws IOException
            {
                if(stream == null)
                {
                    stream = new BufferedInputStream(pendingRequest.getInputStream());
                    // Registering the key here is what later lets responseHeaders find this
                    // connection from an int alone.
                    synchronized (requestsByStream)
                    {
                        requestsByStream.put(stream.hashCode(), pendingRequest);
                    }
                }
                return stream;
            }

            @Override
            public OutputStream Cache() throws IOException
            {
                // The output stream is returned unwrapped and is not registered.
                return pendingRequest.getOutputStream();
            }
        };
    }

    @Override
    public final void Cache$Entry(int key)
    {
    }

    /**
     * Headers and the reader are left out of the text; only the URL, tag and annotations appear.
     */
    @NonNull
    @Override
    public final String toString()
    {
        final StringBuilder accumulator = new StringBuilder();
        accumulator.append("MslUrlHttpURLConnectionImpl{");
        accumulator.append("mUrl=").append(url).append(", ");
        accumulator.append("mTag=").append(tag).append(", ");
        accumulator.append("mAnnotations=").append(annotations);
        accumulator.append('}');

        return accumulator.toString();
    }
}
