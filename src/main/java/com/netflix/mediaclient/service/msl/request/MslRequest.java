package com.netflix.mediaclient.service.msl.request;

import com.android.volley.VolleyError;
import com.netflix.msl.client.MslResponse;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An MSL request whose body is its parameters, form-encoded, and whose answer is read by parseResponse.
 */
public abstract class MslRequest<T> extends BaseMslRequest<T> {
    /** @return the kind of request (a RequestType), or null. */
    public Object getRequestCategory() {
        return null;
    }

    /** @return the fields the answer is asked to hold, or null. */
    protected List<String> getFieldFilters() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        List<String> filters = getFieldFilters();
        Map<String, String> params = new HashMap<>();
        if (filters != null && !filters.isEmpty()) {
            params.put("filter", String.join(",", filters));
        }
        return params;
    }

    protected abstract Object parseResponse(String body) throws VolleyError;

    @Override
    protected Object readResponse(MslResponse response) throws VolleyError {
        return parseResponse(new String(response.getData(), StandardCharsets.UTF_8));
    }
}
