/*
 * Describes one HTTP-style endpoint: its method and path can be changed, while context, CDM, URL,
 * host, name and payload are only read, and the token and body may be null.
 */
package com.netflix.msl.client.endpoint;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.msl.cenc.CencCdm;

public interface Transport {
    @NonNull
    String getMethod();

    void setMethod(@NonNull String val);

    @NonNull
    String getPath();

    void setPath(@NonNull String val);

    @NonNull
    Context getContext();

    /**
     * @return The CencCdm interface.
     */
    @NonNull
    CencCdm getCdm();

    boolean isEnabled();

    @NonNull
    String getUrl();

    @NonNull
    String getHost();

    @Nullable
    String getToken();

    @NonNull
    String getName();

    @Nullable
    String getBody();

    byte[] getPayload();
}
