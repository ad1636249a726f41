package com.netflix.nfgsdk.events;

/**
 * Pause and resume of the game session, taken from the activities' pause and resume.
 */
public interface SessionEvents {
    void addListener(Listener listener);

    interface Listener {
        void onResume();

        void onPause();
    }
}
