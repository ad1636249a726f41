package com.netflix.cl.model.event.discrete.game;

import com.netflix.cl.model.event.discrete.DiscreteEvent;

/**
 * The user has signed out.
 */
public class SignedOut extends DiscreteEvent {
    public SignedOut() {
        addContextType("game.SignedOut");
    }
}
