/*
 * Context with the type "game.GameTextLocale" holding a locale string marked non-null.
 */
package com.netflix.cl.model.context.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.context.CLContext;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The locale the game shows its text in.
 */
public class GameTextLocale extends CLContext {
    private String locale;

    public GameTextLocale(@NonNull String locale) {
        addContextType("game.GameTextLocale");
        this.locale = locale;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // It is written under "locale" through ExtCLUtils, on top of the base's type.
        ExtCLUtils.addStringToJson(json, "locale", locale);
        return json;
    }
}
