package com.netflix.mediaclient.service;

import androidx.annotation.NonNull;

import com.netflix.nfgsdk.internal.PlatformClientContext;

/**
 * A unit of the platform that starts once its named dependencies are ready.
 */
public interface Agent {
    String getAgentName();

    String[] getDependencies();

    boolean isReady();

    boolean isInitCalled();

    /**
     * @return true once every dependency has been reported ready
     */
    boolean onDependencyReady(@NonNull String agentName);

    void registerReadyListener(@NonNull AgentReadyListener listener);

    @NonNull
    PlatformClientContext getPlatformClientContext();
}
