/*
 * Context with the type "game.EngagementState", carrying an EngagementType value.
 */
package com.netflix.cl.model.context.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.context.CLContext;
import com.netflix.cl.model.game.EngagementType;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the player is engaged with the game.
 */
public class EngagementState extends CLContext {
    private EngagementType state;

    public EngagementState(@NonNull EngagementType state) {
        addContextType("game.EngagementState");
        this.state = state;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // The enum value goes to ExtCLUtils.addObjectToJson under "state"; its written form
        // depends on that helper.
        ExtCLUtils.addObjectToJson(json, "state", state);
        return json;
    }
}
