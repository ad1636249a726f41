package com.netflix.msl.client.endpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Session data interface.
 */
public interface Session {
    @Nullable
    String getUserId();

    @Nullable
    String getSessionId();

    @Nullable
    String getToken();

    void setUserId(@NonNull final String userId);

    void setSessionId(@NonNull final String sessionId);

    void setToken(@NonNull final String token);
}
