package com.netflix.cl.model;

/**
 * The command that started an action.
 */
public interface CommandValue extends JsonSerializer {
}
