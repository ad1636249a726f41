/*
 * Follows the app's activities through lifecycle callbacks. It counts created minus destroyed
 * activities, keeps the set of started activities keyed by hashCode, and separately counts started
 * SDK activities. Starts and stops become listener events only at transitions: the first started
 * activity fires onTrackerStarted, the last stop fires onTrackerStopped, and the first SDK start
 * fires onSdkActivitiesStarted. Construction logs a foregrounded app-state event.
 */
package com.netflix.mediaclient.android.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.AppStateChanged;
import com.netflix.cl.model.game.AppStateType;
import com.netflix.mediaclient.ui.NetflixActivityStateManager;
import com.netflix.mediaclient.ui.SdkBaseActivity;
import com.netflix.nfgsdk.internal.PlatformClientContext;
import com.netflix.nfgsdk.lifecycle.SdkActivityMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultActivityTracker extends LifecycleBase implements ActivityTracker, SdkActivityMonitor {
    private final List<ActivityListener> activityListeners;
    /**
     * The constructor starts this at 1, so getAliveCount is one above creates minus destroys: two
     * creates and one destroy give 2.
     */
    private final AtomicInteger aliveCount;
    /**
     * Hash codes of the currently started activities; whether the set is empty decides the tracker
     * start and stop events.
     */
    private final Set<Integer> startedActivityIds;
    /**
     * Number of started SdkBaseActivity instances; only a move from 0 to 1 notifies SDK listeners
     * of a start.
     */
    private final AtomicInteger sdkStartedCount;
    private final List<SdkActivityListener> sdkListeners;


    /**
     * Goes through onActivityStarted, so an activity already in the started set is ignored here as
     * well.
     */
    @Override
    public final void notifyActivityStarted(Activity activity) {
        onActivityStarted(activity);
    }

    @Override
    public final void addActivityListener(ActivityListener listener) {
        if (!this.activityListeners.contains(listener)) {
            this.activityListeners.add(listener);
        }
    }

    @Override
    public final boolean hasActivitiesStarted() {
        return this.startedActivityIds.size() > 0;
    }

    @Override
    public final int getAliveCount() {
        return this.aliveCount.get();
    }

    @Override
    public final void addSdkActivityListener(@NonNull SdkActivityListener listener) {
        if (!this.sdkListeners.contains(listener)) {
            this.sdkListeners.add(listener);
        }
    }

    public DefaultActivityTracker(PlatformClientContext context) {
        this.aliveCount = new AtomicInteger(1);
        this.startedActivityIds = new HashSet();
        this.sdkStartedCount = new AtomicInteger();
        this.activityListeners = Collections.synchronizedList(new ArrayList());
        this.sdkListeners = Collections.synchronizedList(new ArrayList());
        context.getContext();
        Logger.INSTANCE.logEvent(new AppStateChanged(AppStateType.foregrounded, AppStateType.none));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.aliveCount.incrementAndGet();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        this.aliveCount.decrementAndGet();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Throws NullPointerException on a null activity before any counter or set changes.
        activity.getClass();
        // A repeated start of an activity already in the set returns at once, without touching the
        // counters, the listeners or the state manager.
        if (this.startedActivityIds.contains(Integer.valueOf(activity.hashCode()))) {
            return;
        }

        boolean sdkWasStarted;
        boolean wasEmpty = false;
        boolean isSdkActivity = activity instanceof SdkBaseActivity;
        if (isSdkActivity) {
            // The count is read before the increment, so sdkWasStarted tells whether this is the
            // first started SDK activity.
            sdkWasStarted = this.sdkStartedCount.get() > 0;
            this.sdkStartedCount.incrementAndGet();
        } else {
            sdkWasStarted = false;
        }
        // Only the first started SDK activity is reported.
        if (isSdkActivity && !sdkWasStarted) {
            for (SdkActivityListener sdkListener : this.sdkListeners) {
                sdkListener.onSdkActivitiesStarted();
            }
        }

        if (this.startedActivityIds.size() <= 0) {
            wasEmpty = true;
        }
        this.startedActivityIds.add(Integer.valueOf(activity.hashCode()));

        boolean hasStarted = this.startedActivityIds.size() > 0;
        // After the add the set is never empty, so the event depends only on wasEmpty. Starting a
        // plain activity A and then an SDK activity B fires onTrackerStarted for A only and
        // onSdkActivitiesStarted for B.
        if (wasEmpty && hasStarted) {
            for (ActivityListener activityListener : this.activityListeners) {
                activityListener.onTrackerStarted(this);
            }
        }
        // Every start that passes the duplicate check reaches the state manager, whether or not a
        // listener event fired.
        NetflixActivityStateManager.INSTANCE.onAnyActivityStart(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();

        boolean sdkWasStarted;
        boolean wasStarted = false;
        boolean isSdkActivity = activity instanceof SdkBaseActivity;
        if (isSdkActivity) {
            sdkWasStarted = this.sdkStartedCount.get() > 0;
            this.sdkStartedCount.decrementAndGet();
        } else {
            sdkWasStarted = false;
        }
        // Each SDK stop seen while the count was above 0 notifies SDK listeners, not just the last
        // one, so stopping two SDK activities fires onSdkActivityStopped twice.
        if (isSdkActivity && sdkWasStarted) {
            for (SdkActivityListener sdkListener : this.sdkListeners) {
                sdkListener.onSdkActivityStopped();
            }
        }

        if (this.startedActivityIds.size() > 0) {
            wasStarted = true;
        }

        // In the A and B example, stopping B leaves A in the set and fires no tracker event;
        // stopping A then fires onTrackerStopped.
        this.startedActivityIds.remove(Integer.valueOf(activity.hashCode()));
        boolean hasStarted = this.startedActivityIds.size() > 0;
        // Listeners hear about it only when the last started activity stops.
        if (wasStarted && !hasStarted) {
            for (ActivityListener activityListener : this.activityListeners) {
                activityListener.onTrackerStopped(this);
            }
        }
    }
}
