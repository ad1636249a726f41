/*
 * Forwards SDK UI visibility changes, user-state changes and app foreground/background changes to
 * the session agent, and forwards the first two to an optional app handler as well. The
 * constructor only asks to be told when the session agent is ready. Once it is, the manager
 * subscribes to activity lifecycle and UI visibility changes, so no such events arrive before
 * then. Each public event method asserts the main thread, calls the delegate first and then the
 * session, and skips whichever is null. Lifecycle callbacks go only to the session.
 */
package com.netflix.nfgsdk.internal;

import com.netflix.android.api.events.NetflixSdkEventHandler;
import com.netflix.android.api.netflixsdk.NetflixSdkState;
import com.netflix.mediaclient.android.app.ActivityTracker;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.AgentReadyListener;
import com.netflix.mediaclient.service.NetflixPlatform;
import com.netflix.mediaclient.service.NetflixPlatformProvider;
import com.netflix.mediaclient.ui.UiVisibilityManager;
import com.netflix.mediaclient.util.ThreadUtils;
import com.netflix.nfgsdk.internal.session.GameSession;

/**
 * Receives events from the platform and delivers them to the registered handler and the session agent.
 */
public final class EventManager implements NetflixSdkEventHandler {

    /**
     * Set only once the session agent is ready; it stays null if the agent fails.
     */
    private ActivityTracker activityTracker;

    /**
     * Null until onReady runs, and null again after onFailed. Every forwarding path checks it, so
     * an event arriving while it is null reaches only the delegate, or nobody for lifecycle
     * events.
     */
    private GameSession session;

    /**
     * Optional app-level handler; each setDelegate call replaces it, and null means no handler.
     */
    private NetflixSdkEventHandler delegate;

    /**
     * Turns the visibility flag into the matching public callback, so platform-driven changes
     * reach the delegate and the session the same way a direct call would. For example, true leads
     * to onNetflixUiVisible.
     */
    private UiVisibilityManager.UiVisibilityListener uiVisibilityListener = new UiVisibilityManager.UiVisibilityListener() {
        @Override
        public void onNetflixUiVisibilityChange(boolean isUiVisible) {
            TaggedLogger.debugWithArgs("nf_eventMgr", "onNetflixUiVisibilityChange %b", isUiVisible);
            if (isUiVisible) {
                onNetflixUiVisible();
            } else {
                onNetflixUiHidden();
            }
        }
    };

    public EventManager(final NetflixPlatform platform) {
        NetflixPlatformProvider.INSTANCE.registerAgentReadyListener(GameSession.class, new AgentReadyListener() {
            @Override
            public void onReady(Agent agent) {
                attachSession((GameSession) agent);
            }
            @Override
            public void onFailed() {
                // No listeners are registered on this path, so lifecycle and visibility changes
                // are never received.
                session = null;
            }
            private void attachSession(GameSession sess) {
                session = sess;
                activityTracker = platform.getServiceRegistry().getAppLifecycle();
                // activityTracker is assigned before adding the listener. Field initializers run before
                // the constructor body, so backgroundListener is already non-null here.
                activityTracker.addActivityListener(backgroundListener);
                // Registered after session is assigned, so the first visibility callback already
                // finds a session.
                UiVisibilityManager.INSTANCE.registerUiVisibilityChangeListener(uiVisibilityListener);
            }
        });
    }

    public final void setDelegate(NetflixSdkEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onNetflixUiHidden() {
        // Both targets are called synchronously on the caller's thread, with the delegate always
        // notified before the session.
        ThreadUtils.assertMainThread();
        if (delegate != null) {
            delegate.onNetflixUiHidden();
        }
        if (session != null) {
            session.onUiHidden();
        }
    }

    @Override
    public final void onNetflixUiVisible() {
        ThreadUtils.assertMainThread();
        if (delegate != null) {
            delegate.onNetflixUiVisible();
        }
        if (session != null) {
            session.onUiVisible();
        }
    }

    @Override
    public final void onUserStateChange(NetflixSdkState state) {
        ThreadUtils.assertMainThread();
        if (delegate != null) {
            delegate.onUserStateChange(state);
        }
        if (session != null) {
            session.onUserStateChange(state);
        }
    }

    private ActivityTracker.ActivityListener backgroundListener = new ActivityTracker.ActivityListener() {

        @Override
        public void onTrackerStarted(ActivityTracker tracker) {
            // Reads the field once, so the null check and the call use the same reference even if
            // the field changes between them.
            GameSession local = session;
            if (local != null) {
                local.onForeground();
            }
        }

        @Override
        public void onTrackerStopped(ActivityTracker tracker) {
            TaggedLogger.debug("nf_eventMgr", "onBackground:: received");
            GameSession local = session;
            if (local != null) {
                TaggedLogger.debug("nf_eventMgr", "onBackground:: received and passed to session!");
                local.onBackground();
            } else {
                // A stop event without a session is only logged; it is dropped, not queued.
                TaggedLogger.warn("nf_eventMgr", "onBackground:: received, session missing!");
            }
        }
    };

}
