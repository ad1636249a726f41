/*
 * Context with the type "game.GameSdkVersion" holding a version string marked non-null.
 */
package com.netflix.cl.model.context.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.context.CLContext;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's version.
 */
public class GameSdkVersion extends CLContext {
    private String version;

    public GameSdkVersion(@NonNull String version) {
        addContextType("game.GameSdkVersion");
        this.version = version;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // It is written under "version" through ExtCLUtils, on top of the base's type.
        ExtCLUtils.addStringToJson(json, "version", version);
        return json;
    }
}
