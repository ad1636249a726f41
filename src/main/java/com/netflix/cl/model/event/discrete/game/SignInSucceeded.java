/*
 * Discrete event with the type "game.SignInSucceeded" carrying the AuthType used. Logger.logEvent
 * queues it with the current contexts unless the reporter rejects that type.
 */
package com.netflix.cl.model.event.discrete.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.event.discrete.DiscreteEvent;
import com.netflix.cl.model.game.AuthType;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in has succeeded.
 */
public class SignInSucceeded extends DiscreteEvent {
    private AuthType authType;

    public SignInSucceeded(@NonNull AuthType authType) {
        addContextType("game.SignInSucceeded");
        this.authType = authType;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // The AuthType goes to ExtCLUtils.addObjectToJson under "authType".
        ExtCLUtils.addObjectToJson(json, "authType", authType);
        return json;
    }
}
