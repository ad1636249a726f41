/*
 * Abstract base for input-driven contexts. Unlike the other contexts it sets no type itself, so a
 * subclass has to call addContextType, or the base writes no "type".
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A context that comes from the user's input, at {@code inputTime}.
 */
public abstract class UserInput extends CLContext {
    private Double inputTime;

    protected UserInput(@Nullable Double inputTime) {
        this.inputTime = inputTime;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // inputTime is a boxed Double and may be null; it is handed to ExtCLUtils as it is.
        ExtCLUtils.addObjectToJson(json, "inputTime", inputTime);
        return json;
    }
}
