package com.netflix.msl.client.endpoint;

import androidx.annotation.NonNull;

import com.netflix.msl.client.sender.HttpResponse;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface HttpClient {
    @NonNull
    URL getUrl();

    @NonNull
    String getEndpointName();

    @NonNull
    String getVersion();

    boolean isSecure();

    @NonNull
    URL buildUrl(@NonNull String method);

    @NonNull
    String resolveUrl(@NonNull String method);

    HttpResponse execute(String method, Map<String, String> headers, Object body, List<Object> params) throws IOException;
}
