/*
 * Wraps a JSON object so it can sit inside an error; the accessor and the serializer both return
 * that same stored object as is.
 */
package com.netflix.cl.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Debug implements JsonSerializer {

    private JSONObject debug;

    public Debug(JSONObject debug) {
        this.debug = debug;
    }

    public final JSONObject debug() {
        return debug;
    }

    @Override
    public final JSONObject toJSONObject() throws JSONException {
        return debug;
    }
}
