/*
 * Decides when gameplay counts as active and logs GameplayStart and GameplayStop events as profile
 * activation, foreground state, UI visibility and session pause/resume change. It also logs a
 * heartbeat every 60 seconds while activities are started. gameplayActive guards every start and
 * stop, so a Start is logged only while it is false and a Stop only while it is true. Pause and
 * resume arrive through the session event listener. onProfileChanged, onBackground and
 * onForeground are called from outside. The heartbeat runs on the agent registry's handler thread.
 */
package com.netflix.nfgsdk.internal.session;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.netflix.cl.Logger;
import com.netflix.cl.model.context.game.EngagementState;
import com.netflix.cl.model.event.discrete.AppHeartbeat;
import com.netflix.cl.model.event.discrete.game.AppStateChanged;
import com.netflix.cl.model.event.discrete.game.GameplayStart;
import com.netflix.cl.model.event.discrete.game.GameplayStop;
import com.netflix.cl.model.game.AppStateType;
import com.netflix.cl.model.game.EngagementType;
import com.netflix.mediaclient.android.app.ActivityTracker;
import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.nfgsdk.events.SessionEvents;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GameplayTracker {
    /**
     * Cached result of isCurrentProfileActivated(); each event handler refreshes it before reading
     * it.
     */
    private boolean profileActivated;

    private boolean foreground;

    /**
     * True after gameplay starts at construction or on resume, and false after a pause.
     * onForeground needs it to be true before it restarts gameplay.
     */
    private AtomicBoolean uiVisible = new AtomicBoolean(false);

    private AtomicBoolean gameplayActive = new AtomicBoolean(false);

    private SessionEvents.Listener sessionListener;

    private ActivityTracker activityTracker;

    private UserAgent userAgent;

    private SessionEvents eventSource;

    /**
     * Set by onPause and consumed by the next onResume. A resume with no pause before it only
     * clears this flag.
     */
    private boolean resumePending;

    private final Handler handler;

    private static long heartbeatIntervalMs = TimeUnit.SECONDS.toMillis(60L);

    /**
     * Kept as one instance so that removeCallbacks can find and drop its pending post.
     */
    private final Runnable heartbeatRunnable = () -> {
        sendHeartbeat();
    };

    public GameplayTracker(@NonNull AgentRegistry agentRegistry) {
        sessionListener = new SessionEvents.Listener() {
            @Override
            public void onResume() {
                resumeSession(GameplayTracker.this);
            }

            @Override
            public void onPause() {
                // A Stop is logged only for active gameplay on an activated profile. uiVisible is
                // cleared at the same time, so onForeground cannot restart gameplay until a resume
                // sets it again.
                profileActivated = userAgent.isCurrentProfileActivated();
                if (gameplayActive.get() && profileActivated) {
                    uiVisible.set(false);
                    Logger.INSTANCE.logEvent(new GameplayStop());
                    gameplayActive.set(false);
                }
                resumePending = true;
            }
        };
        // Posts to the registry's handler thread, so the heartbeat runs off the main thread.
        handler = new Handler(agentRegistry.getHandlerThread().getLooper());
        activityTracker = agentRegistry.getAppLifecycle();
        eventSource = agentRegistry.getSessionEvents();
        eventSource.addListener(sessionListener);
        userAgent = agentRegistry.getAgentByClass(UserAgent.class);
        profileActivated = userAgent.isCurrentProfileActivated();
        foreground = activityTracker.hasActivitiesStarted();
        boolean hasActivities = activityTracker.getAliveCount() > 0;
        // Example: with an activated profile, started activities and two alive activities, Start
        // is logged immediately. If any of these is false, gameplay waits for a later resume,
        // foreground or profile event.
        if (profileActivated && foreground && hasActivities) {
            uiVisible.set(true);
            Logger.INSTANCE.logEvent(new GameplayStart());
            gameplayActive.set(true);
        }
        // Starts the heartbeat loop; the first heartbeat runs as soon as the handler thread
        // reaches it.
        handler.post(heartbeatRunnable);
    }

    @WorkerThread
    private void sendHeartbeat() {
        // The heartbeat is logged only while activities are started. Rescheduling happens either
        // way, so the loop keeps running in the background.
        if (activityTracker.hasActivitiesStarted()) {
            Logger.INSTANCE.logEvent(new AppHeartbeat());
        }
        // Removing before posting leaves at most one pending heartbeat at any time.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
    }

    static void resumeSession(GameplayTracker self) {
        self.profileActivated = self.userAgent.isCurrentProfileActivated();
        boolean visible = self.uiVisible.get();
        boolean gameplayActive = self.gameplayActive.get();
        // getAndSet marks the UI visible in every pending case. Start is logged only if the UI was
        // not already visible, the profile is activated and gameplay is inactive. For example,
        // after a pause (both flags false) on an activated profile, Start is logged.
        if (self.resumePending) {
            if (!self.uiVisible.getAndSet(true) && self.profileActivated
                    && !self.gameplayActive.get()) {
                Logger.INSTANCE.logEvent(new GameplayStart());
                self.gameplayActive.set(true);
            } else {
                boolean isLoggedIn = self.userAgent.isUserLoggedIn();
                boolean isProfileActivated = self.userAgent.isCurrentProfileActivated();
            }
        }
        // Cleared whether or not Start was logged, so a second resume without a pause does
        // nothing.
        self.resumePending = false;
    }

    public final void onProfileChanged() {
        boolean old = profileActivated;
        profileActivated = userAgent.isCurrentProfileActivated();
        // Only transitions count. Going from true to false stops active gameplay; going from false
        // to true starts it, whatever the foreground or UI state. No change does nothing.
        if (old && !profileActivated) {
            if (gameplayActive.get()) {
                Logger.INSTANCE.logEvent(new GameplayStop());
                gameplayActive.set(false);
            }
        } else if (!old && profileActivated && !gameplayActive.get()) {
            Logger.INSTANCE.logEvent(new GameplayStart());
            gameplayActive.set(true);
        }
    }

    public final void onBackground() {
        this.profileActivated = userAgent.isCurrentProfileActivated();
        this.foreground = false;
        // A Stop is logged only when the profile is activated and gameplay is active.
        if (profileActivated && gameplayActive.get()) {
            Logger.INSTANCE.logEvent(new GameplayStop());
            gameplayActive.set(false);
        }
        // Sets the engagement context to inactive, logs the state change as backgrounded from
        // foregrounded, then asks the logger to flush.
        Logger.INSTANCE.addContext(new EngagementState(EngagementType.inactive));
        Logger.INSTANCE.logEvent(new AppStateChanged(AppStateType.backgrounded, AppStateType.foregrounded));
        Logger.INSTANCE.flush();
    }

    public final void onForeground() {
        this.profileActivated = userAgent.isCurrentProfileActivated();
        this.foreground = true;
        Logger.INSTANCE.addContext(new EngagementState(EngagementType.active));
        Logger.INSTANCE.logEvent(new AppStateChanged(AppStateType.foregrounded, AppStateType.backgrounded));
        // Gameplay restarts here only if uiVisible is still true, that is, if no pause has
        // happened since the last start or resume.
        if (this.uiVisible.get() && this.profileActivated && !this.gameplayActive.get()) {
            Logger.INSTANCE.logEvent(new GameplayStart());
            this.gameplayActive.set(true);
        }
    }
}
