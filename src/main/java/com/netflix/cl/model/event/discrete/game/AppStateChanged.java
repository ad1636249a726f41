/*
 * Models a discrete event recording a move from one AppStateType to another and serializes it as
 * JSON. The constructor tags the event with its context type and stores both states, and
 * toJSONObject adds both states to the object built by the parent class.
 */
package com.netflix.cl.model.event.discrete.game;

import androidx.annotation.NonNull;

import com.netflix.cl.model.event.discrete.DiscreteEvent;
import com.netflix.cl.model.game.AppStateType;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's state has changed from {@code previousState} to {@code newState}, as defined by
 * {@link AppStateType}.
 */
public class AppStateChanged extends DiscreteEvent {

    private AppStateType newState;
    private AppStateType previousState;

    @SuppressWarnings("WeakerAccess")
    public AppStateChanged(@NonNull AppStateType newState,
                           @NonNull AppStateType previousState) {
        // Tags every instance with a fixed type name, which is what sets this event apart from the
        // other game events here in the serialized output.
        addContextType("game.AppStateChanged");

        this.newState = newState;
        this.previousState = previousState;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject inserted = super.toJSONObject();

        // Both states are written under keys matching their field names.
        ExtCLUtils.addObjectToJson(inserted, "newState", newState);
        ExtCLUtils.addObjectToJson(inserted, "previousState", previousState);

        return inserted;
    }
}
