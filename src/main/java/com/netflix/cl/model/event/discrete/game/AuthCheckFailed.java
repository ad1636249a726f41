/*
 * Models a discrete event with no data of its own that marks a failed authentication check. Only
 * the context type added in the constructor identifies it, and its JSON is exactly the parent's.
 */
package com.netflix.cl.model.event.discrete.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.event.discrete.DiscreteEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An authentication check has failed.
 */
public class AuthCheckFailed extends DiscreteEvent {

    @SuppressWarnings("WeakerAccess")
    public AuthCheckFailed() {
        addContextType("game.AuthCheckFailed");
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject inserted = super.toJSONObject();

        return inserted;
    }
}
