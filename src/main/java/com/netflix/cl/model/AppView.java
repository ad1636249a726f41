package com.netflix.cl.model;

/**
 * A view of the app that an action happens in.
 */
public interface AppView extends JsonSerializer {
}
