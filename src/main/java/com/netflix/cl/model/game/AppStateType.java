/*
 * App visibility states for game events, written to JSON by constant name.
 */
package com.netflix.cl.model.game;

public enum AppStateType {
    foregrounded,
    backgrounded,
    none
}
