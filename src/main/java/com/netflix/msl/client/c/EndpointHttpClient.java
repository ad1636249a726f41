package com.netflix.msl.client.c;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface EndpointHttpClient {
    /** @return the MSL URL. */
    @NonNull
    URL Cache();

    /** @return the logging path. */
    @NonNull
    String AuthFailureError();

    /** @return the API path. */
    @NonNull
    String Cache$Entry();

    /** @return whether the device has a network. */
    boolean CacheDispatcher();

    @NonNull
    URL Cache(@NonNull String url);

    @NonNull
    String BuildConfig(@NonNull String path);

    /** Opens one HTTP exchange. */
    com.netflix.msl.client.d.HttpConnection BuildConfig(String url, Map<String, String> headers, Object body, List<Object> params) throws IOException;
}
