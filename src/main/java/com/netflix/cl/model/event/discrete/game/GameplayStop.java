/*
 * Models a discrete event with no data of its own that marks the end of gameplay. Only the context
 * type added in the constructor identifies it, and its JSON is exactly the parent's.
 */
package com.netflix.cl.model.event.discrete.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.event.discrete.DiscreteEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gameplay has stopped.
 */
public class GameplayStop extends DiscreteEvent {

    @SuppressWarnings("WeakerAccess")
    public GameplayStop() {
        addContextType("game.GameplayStop");
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject inserted = super.toJSONObject();

        return inserted;
    }
}
