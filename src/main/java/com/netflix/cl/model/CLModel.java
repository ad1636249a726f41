/*
 * Base of the logging model: subclass constructors set the type through addContextType, and their
 * toJSONObject adds fields to the object the base returns.
 */
package com.netflix.cl.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the contexts, events and sessions: each names its type, written under "type".
 */
public abstract class CLModel implements JsonSerializer {
    private String type;

    protected void addContextType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * A null value adds no key at all.
     */
    protected static void addJsonSerializerToJson(JSONObject json, String key, JsonSerializer value) throws JSONException {
        if (value != null) {
            json.put(key, value.toJSONObject());
        }
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops the key when the value is null, so a model whose type was never set
        // writes no "type".
        json.put("type", type);
        return json;
    }
}
