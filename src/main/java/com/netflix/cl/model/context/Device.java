/*
 * Context for the device's ESN: the constructor records the type "Device" and the ESN, with null
 * allowed, and toJSONObject passes the ESN to ExtCLUtils under "esn" on top of the base's type.
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device, by its ESN.
 */
public class Device extends CLContext {
    private String esn;

    public Device(@Nullable String esn) {
        addContextType("Device");
        this.esn = esn;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        ExtCLUtils.addStringToJson(json, "esn", esn);
        return json;
    }
}
