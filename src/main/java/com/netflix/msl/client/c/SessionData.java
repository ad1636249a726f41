package com.netflix.msl.client.c;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Session data interface: three JSON stores.
 */
public interface SessionData {
    /** @return the ECC store. */
    @Nullable
    String Cache$Entry();

    /** @return the RSA store. */
    @Nullable
    String AuthFailureError();

    /** @return the MSL store. */
    @Nullable
    String Cache();

    void AuthFailureError(@NonNull final String json);

    void CacheDispatcher(@NonNull final String json);

    void Cache(@NonNull final String json);
}
