package com.netflix.mediaclient.net;

import com.android.volley.VolleyError;

import java.io.IOException;

/**
 * A Volley error, such as the ServerError of an HTTP status of 400 or above, carried through the
 * IOException of a stream read.
 */
public final class WrappedVolleyIOException extends IOException {
    private final VolleyError volleyError;

    public WrappedVolleyIOException(VolleyError volleyError) {
        super(volleyError);
        this.volleyError = volleyError;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }
}
