package com.netflix.msl.client;

import java.util.List;
import java.util.Map;

/**
 * The answer to one MSL request: the application data of the response message and the headers of
 * the HTTP response that carried it.
 */
public final class MslResponse {
    private final byte[] data;
    private final Map<String, List<String>> headers;

    public MslResponse(byte[] data, Map<String, List<String>> headers) {
        this.data = data;
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
