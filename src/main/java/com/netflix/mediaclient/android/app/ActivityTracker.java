package com.netflix.mediaclient.android.app;

import android.app.Activity;

/**
 * Follows the app's started activities: the app is in the foreground while one is started.
 */
public interface ActivityTracker {
    /**
     * Records an activity that started before the tracker was registered.
     */
    void notifyActivityStarted(Activity activity);

    void addActivityListener(ActivityListener listener);

    boolean hasActivitiesStarted();

    int getAliveCount();

    interface ActivityListener {
        /**
         * The first activity started: the app came to the foreground.
         */
        void onTrackerStarted(ActivityTracker tracker);

        /**
         * The last started activity stopped: the app went to the background.
         */
        void onTrackerStopped(ActivityTracker tracker);
    }
}
