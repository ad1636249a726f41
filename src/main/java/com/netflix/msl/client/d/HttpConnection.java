package com.netflix.msl.client.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange: the request body stream, the response headers and body, and its disconnect.
 */
public interface HttpConnection {
    Map<String, List<String>> getResponseHeaders();

    OutputStream getOutputStream() throws IOException;

    void disconnect();

    InputStream getInputStream();
}
