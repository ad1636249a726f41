/*
 * Lookup point that agents share: other agents by name or class, plus the worker thread, the
 * store, activity tracking and session events. It is an interface only, so the wiring lives in its
 * implementation.
 */
package com.netflix.mediaclient.service;

import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.ActivityTracker;
import com.netflix.nfgsdk.events.SessionEvents;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

/**
 * The platform's agents with the services they share: worker thread, store and activity tracking.
 */
public interface AgentRegistry {
    @NonNull
    ActivityTracker getActivityStateProvider();

    /**
     * Null when no registered agent has this name.
     */
    @Nullable
    Agent getAgentByName(@NonNull String agentName);

    <T extends Agent> void registerAgentReadyListener(@NonNull Class<T> clazz, @NonNull AgentReadyListener<T> listener);

    @NonNull
    NgpStoreApi getStoreApi();

    @NonNull
    HandlerThread getHandlerThread();

    /**
     * Null when no registered agent matches the class.
     */
    @Nullable
    <T> T getAgentByClass(@NonNull Class<T> agentClazz);

    @NonNull
    ActivityTracker getAppLifecycle();

    @NonNull
    SessionEvents getSessionEvents();
}
