package com.netflix.mediaclient.service.webclient;

import com.netflix.mediaclient.util.MultiMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The endpoint registry: every request goes to a path on one base URL, the setting
 * ENDPOINT_SETTING (see README). There is no built-in base URL: with the setting unset there is no
 * registry and no request leaves.
 */
public final class EndpointRegistry implements UrlBuilder {
    /** The system property that holds the base URL, e.g. http://127.0.0.1:8080. */
    public static final String ENDPOINT_SETTING = "nfgsdk.endpoint";

    private final URL baseUrl;
    private final Map<String, String> defaultParams;

    private EndpointRegistry(URL baseUrl, Map<String, String> defaultParams) {
        this.baseUrl = baseUrl;
        this.defaultParams = defaultParams;
    }

    /**
     * @param defaultParams the parameters every request carries.
     * @return the registry of the base URL the setting holds, or null when it holds none.
     */
    public static EndpointRegistry fromSetting(Map<String, String> defaultParams) {
        String base = System.getProperty(ENDPOINT_SETTING);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        try {
            return new EndpointRegistry(new URL(base.trim()), defaultParams);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(ENDPOINT_SETTING + " is no URL: " + base, e);
        }
    }

    @Override
    public URL getBaseUrl() {
        return baseUrl;
    }

    @Override
    public URL buildUrl(String path) {
        try {
            return new URL(baseUrl, path);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    /** The base URL's own scheme is kept: the setting decides whether requests are secure. */
    @Override
    public URL buildSecureUrl(String path) {
        return buildUrl(path);
    }

    public URL getApiUrl(String path) {
        return buildUrl(path);
    }

    public URL getUrl(String path) {
        return buildUrl(path);
    }

    public String resolvePath(String path) {
        return buildUrl(path).toString();
    }

    /** @return the endpoint of that name; every name is served by the one base URL. */
    public UrlBuilder getEndpoint(String name) {
        return this;
    }

    public String getEndpointUrl(String name) {
        return getEndpoint(name).getBaseUrl().toString();
    }

    public Map<String, String> getDefaultParams() {
        return new HashMap<>(defaultParams);
    }

    public MultiMap<String, String> getQueryParams() {
        return new QueryParams(defaultParams);
    }

    /** The query parameters, one value each. */
    private static final class QueryParams extends HashMap<String, String> implements MultiMap<String, String> {
        QueryParams(Map<String, String> params) {
            super(params);
        }

        @Override
        public Collection<String> getValues(String key) {
            return containsKey(key) ? Collections.singletonList(get(key)) : Collections.<String>emptyList();
        }
    }
}
