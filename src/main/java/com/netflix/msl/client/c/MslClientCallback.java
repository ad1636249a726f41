package com.netflix.msl.client.c;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.msl.e.KeyData;

public interface MslClientCallback {
    /** @return HTTP client of the endpoint. */
    @NonNull
    EndpointHttpClient DefaultRetryPolicy();

    /** Clears the cookies. */
    void ExecutorDelivery$1();

    /** @return the ESN for the crypto type of that name. */
    @NonNull
    String Cache$Entry(@NonNull String cryptoTypeName);

    /** @return the current profile's GUID. */
    @Nullable
    String Cache();

    /** @return the user id. */
    @Nullable
    String BuildConfig();

    /** @return Session data. */
    @NonNull
    SessionData CacheDispatcher$1();

    @NonNull
    MslCrypto ExecutorDelivery();

    @Nullable
    MslCrypto Cache(@NonNull String name);

    /** Tells the platform that the ESN must be migrated. */
    void AuthFailureError();

    /** Logs the user out of MSL. */
    void Cache$Entry();

    /** Logs a handled error. */
    void AuthFailureError(@NonNull final String message);

    /** @return the current profile id. */
    @Nullable
    String CacheDispatcher();

    /** Saves the current profile id. */
    void CacheDispatcher(@NonNull final String profileId);

    /** @return the default key data. */
    @Nullable
    KeyData ExecutorDelivery$ResponseDeliveryRunnable();
}
