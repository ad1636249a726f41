package com.netflix.msl.client.c;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the MSL client, given by its owner.
 */
public interface MslClientSettings {
    @NonNull
    Context Cache();

    /** @return whether the ESN must be migrated while the client is built. */
    boolean ExecutorDelivery();

    /** @return the profile id to restore when the ESN migration fails without network. */
    @Nullable
    String BuildConfig();

    /** Takes the device id token a response header carried. */
    void Cache$Entry(@NonNull String deviceIdToken);

    /** Takes the SSO token a response header carried. */
    void CacheDispatcher(@NonNull String ssoToken);
}
