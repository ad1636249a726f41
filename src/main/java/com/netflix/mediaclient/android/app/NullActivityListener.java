/*
 * An ActivityListener whose start and stop callbacks both do nothing when the tracker calls them.
 */
package com.netflix.mediaclient.android.app;

public class NullActivityListener implements ActivityTracker.ActivityListener {
    @Override
    public void onTrackerStarted(ActivityTracker tracker) {
    }

    @Override
    public void onTrackerStopped(ActivityTracker tracker) {
    }
}
