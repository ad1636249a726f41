package com.netflix.msl.client.endpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.msl.cdm.CdmType;

public interface Endpoint {
    /** @return HTTP client of the endpoint. */
    @NonNull
    HttpClient getHttpClient();

    void clear();

    @NonNull
    String describe(@NonNull String suffix);

    @Nullable
    String getLabel();

    @Nullable
    String getRegion();

    /** @return Session data. */
    @NonNull
    Session getSession();

    @NonNull
    Exchange getExchange();

    @Nullable
    Exchange findExchange(@NonNull String name);

    void refresh();

    void close();

    void setName(@NonNull final String name);

    @Nullable
    String getAddress();

    void setAddress(@NonNull final String address);

    @Nullable
    CdmType getCdmType();
}
