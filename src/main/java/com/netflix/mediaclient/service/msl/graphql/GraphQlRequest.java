package com.netflix.mediaclient.service.msl.graphql;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.net.CacheMode;
import com.netflix.mediaclient.service.msl.request.MSLRequest;

/**
 * A GraphQL MSL request named by its operation. Its query is getQuery, or requestFilter where a request
 * gives that instead; its parsed answer reaches onResponse, or onSuccess where a request takes that.
 */
public abstract class GraphQlRequest<T> extends MSLRequest<T> {
    protected String getOperationName() {
        return tag();
    }

    protected String tag() {
        return getClass().getSimpleName();
    }

    protected String requestFilter() {
        return null;
    }

    public CacheMode cacheMode() {
        return null;
    }

    public boolean isCacheable() {
        return cacheMode() != null;
    }

    public void onSuccess(T result) {
    }

    @Override
    protected String getQuery() {
        return requestFilter();
    }

    @Override
    protected String getRequestTag() {
        return getOperationName();
    }

    @Override
    protected abstract T parse(String body) throws VolleyError;

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object result) {
        onSuccess((T) result);
    }
}
