/*
 * Context with the type "TimeZone" holding a UTC offset in milliseconds as an int. For example,
 * two hours ahead gives 2 × 3,600,000 = 7,200,000.
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's offset from UTC, in ms.
 */
public class TimeZone extends CLContext {
    private int offsetMs;

    public TimeZone(int offsetMs) {
        addContextType("TimeZone");
        this.offsetMs = offsetMs;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // The offset is added under "offsetMs" through ExtCLUtils.
        ExtCLUtils.addObjectToJson(json, "offsetMs", offsetMs);
        return json;
    }
}
