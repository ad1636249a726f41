package com.netflix.msl.client.d;

import java.util.List;
import java.util.Map;

/**
 * Reads the response headers of an exchange.
 */
public interface ResponseHeaderReader {
    void AuthFailureError(Map<String, List<String>> headers);
}
