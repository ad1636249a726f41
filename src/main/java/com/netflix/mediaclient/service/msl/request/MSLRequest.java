package com.netflix.mediaclient.service.msl.request;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.msl.client.MslResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An MSL request whose body is a GraphQL query: {"query": "..."}. The answer's data is the GraphQL
 * answer, read by parse.
 */
public abstract class MSLRequest<T> extends BaseMslRequest<T> {
    protected abstract String getQuery();

    protected abstract Object parse(String body) throws VolleyError;

    public abstract void onResponse(Object result);

    public abstract void onFailure(Status status);

    /** @return the kind of request (a RequestType), or null. */
    public Object getRequestType() {
        return null;
    }

    /** @return the tag the queue knows the request by. */
    protected String getRequestTag() {
        return getClass().getSimpleName();
    }

    public boolean switchesProfile() {
        return false;
    }

    /** A request that switches the profile is not to be replayed. */
    @Override
    public final boolean isNonReplayable() {
        return switchesProfile();
    }

    @Override
    public final Object getTag() {
        return getRequestTag();
    }

    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final byte[] getBody() {
        try {
            return new JSONObject().put("query", getQuery()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object readResponse(MslResponse response) throws VolleyError {
        return parse(new String(response.getData(), StandardCharsets.UTF_8));
    }

    @Override
    public final void onResult(Object result) {
        onResponse(result);
    }

    @Override
    public final void onError(Status status) {
        onFailure(status);
    }
}
