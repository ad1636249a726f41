package com.netflix.mediaclient.service.msl.request;

import com.android.volley.VolleyError;
import com.netflix.msl.client.MslResponse;

/**
 * A GraphQL MSL request that reads its answer through handleMslResponse and parseResponse, and is tagged
 * by its request name.
 */
public abstract class MSLGraphQLRequest<T> extends MSLRequest<T> {
    protected abstract String getRequestName();

    protected abstract Object parseResponse(String body) throws VolleyError;

    protected Object handleMslResponse(MslResponse response) throws VolleyError {
        return super.readResponse(response);
    }

    @Override
    protected final Object readResponse(MslResponse response) throws VolleyError {
        return handleMslResponse(response);
    }

    @Override
    protected final Object parse(String body) throws VolleyError {
        return parseResponse(body);
    }

    @Override
    protected final String getRequestTag() {
        return getRequestName();
    }
}
