// Part of the stand-in for the maker's MSL core library: the URL the core sends a message to; each
// Cache() opens one connection.
package com.netflix.msl.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Request {
    /** One connection: the response stream and the request stream. */
    interface BuildConfig {
        InputStream AuthFailureError() throws IOException;

        OutputStream Cache() throws IOException;
    }

    BuildConfig Cache() throws IOException;

    void Cache$Entry(int value);
}
