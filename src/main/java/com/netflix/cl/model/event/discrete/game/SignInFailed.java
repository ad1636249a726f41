/*
 * Discrete event with the type "game.SignInFailed" carrying the AuthType used. Logger.logEvent
 * skips it when the configured reporter's shouldReport returns false for that type.
 */
package com.netflix.cl.model.event.discrete.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.event.discrete.DiscreteEvent;
import com.netflix.cl.model.game.AuthType;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in has failed.
 */
public class SignInFailed extends DiscreteEvent {
    private AuthType authType;

    public SignInFailed(@NonNull AuthType authType) {
        addContextType("game.SignInFailed");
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
