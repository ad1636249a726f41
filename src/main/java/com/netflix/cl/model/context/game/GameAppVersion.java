/*
 * Context with the type "game.GameAppVersion" holding the game's version string, which may be
 * null.
 */
package com.netflix.cl.model.context.game;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.model.context.CLContext;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's version.
 */
public class GameAppVersion extends CLContext {
    private String version;

    public GameAppVersion(@Nullable String version) {
        addContextType("game.GameAppVersion");
        this.version = version;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // It is written under "version" through ExtCLUtils, after the base has added the type.
        ExtCLUtils.addStringToJson(json, "version", version);
        return json;
    }
}
