package com.netflix.cl.model;

/**
 * Tracking data attached to an action.
 */
public interface TrackingInfo extends JsonSerializer {
}
