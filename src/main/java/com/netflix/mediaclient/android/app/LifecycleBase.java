/*
 * Base for lifecycle callbacks that turns each activity resume and pause into an onResume or
 * onPause call on every registered session listener. All other activity callbacks are empty hooks
 * for subclasses. Because the calls fire per activity, a switch between two activities shows
 * listeners a pause followed by a resume.
 */
package com.netflix.mediaclient.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netflix.nfgsdk.events.SessionEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity callbacks that do nothing, except that an activity's resume and pause are the
 * session's resume and pause.
 */
public abstract class LifecycleBase implements Application.ActivityLifecycleCallbacks, SessionEvents {
    /**
     * Copy-on-write, so a loop below walks a snapshot. A listener added during a callback is first
     * called on the next event.
     */
    private final List<Listener> sessionListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(Listener listener) {
        sessionListeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Listener listener : sessionListeners) {
            listener.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Listener listener : sessionListeners) {
            listener.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
