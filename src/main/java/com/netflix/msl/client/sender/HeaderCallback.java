/*
 * Receives response headers as a name-to-values map, which may be null.
 */
package com.netflix.msl.client.sender;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface HeaderCallback {
    void onHeaders(@Nullable Map<String, List<String>> headers);
}
