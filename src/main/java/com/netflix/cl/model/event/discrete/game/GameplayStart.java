/*
 * Models a discrete event with no data of its own that marks the start of gameplay. Only the
 * context type added in the constructor identifies it, and its JSON is exactly the parent's.
 */
package com.netflix.cl.model.event.discrete.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.event.discrete.DiscreteEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gameplay has started.
 */
public class GameplayStart extends DiscreteEvent {

    @SuppressWarnings("WeakerAccess")
    public GameplayStart() {
        addContextType("game.GameplayStart");
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject inserted = super.toJSONObject();

        return inserted;
    }
}
