/*
 * Implements both tracker callbacks as empty methods, so registering it reacts to no event.
 */
package com.netflix.mediaclient.android.app;

public class EmptyActivityListener implements ActivityTracker.ActivityListener {

    @Override
    public void onTrackerStarted(ActivityTracker tracker) {

    }

    @Override
    public void onTrackerStopped(ActivityTracker tracker) {

    }
}
