/*
 * Context holding a version string with the type "OsVersion". Serialization adds the version under
 * "version" through ExtCLUtils after the base has written the type.
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Android API level.
 */
public class OsVersion extends CLContext {
    private String version;

    public OsVersion(@NonNull String version) {
        addContextType("OsVersion");
        this.version = version;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        ExtCLUtils.addStringToJson(json, "version", version);
        return json;
    }
}
