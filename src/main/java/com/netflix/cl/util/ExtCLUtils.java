package com.netflix.cl.util;

import android.util.Log;

import com.netflix.cl.model.Debug;
import com.netflix.cl.model.Error;
import com.netflix.cl.model.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtCLUtils {
    /**
     * A null value is left out.
     */
    public static void addStringToJson(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    /**
     * A null value is left out; a model part is written as its JSON, an enum by its name.
     */
    public static void addObjectToJson(JSONObject json, String key, Object value) throws JSONException {
        if (value instanceof JsonSerializer) {
            json.put(key, ((JsonSerializer) value).toJSONObject());
        } else if (value != null) {
            json.put(key, value instanceof Enum ? ((Enum<?>) value).name() : value);
        }
    }

    public static Error toError(String category, Throwable throwable) {
        return toError(category, null, throwable);
    }

    /**
     * An error of the given category. Its debug part holds the extra fields, the throwable's
     * class, message and stack trace; the throwable's cause becomes the error's cause.
     */
    public static Error toError(String category, JSONObject extra, Throwable throwable) {
        JSONObject debug = new JSONObject();
        try {
            if (extra != null) {
                debug = new JSONObject(extra.toString());
            }
            debug.put("exception", throwable.getClass().getName());
            debug.put("message", throwable.getMessage());
            debug.put("stackTrace", Log.getStackTraceString(throwable));
        } catch (JSONException e) {
            // the debug part keeps what was written before the failure
        }
        Throwable cause = throwable.getCause();
        return new Error(category, new Debug(debug), cause != null ? toError(category, cause) : null);
    }
}
