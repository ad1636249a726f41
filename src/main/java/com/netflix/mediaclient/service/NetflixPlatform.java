package com.netflix.mediaclient.service;

import androidx.annotation.NonNull;

/**
 * The started agents of the SDK, reached through their registry.
 */
public interface NetflixPlatform {
    /**
     * Starts the agents in dependency order; the init callback hears the outcome.
     */
    void start();

    void setInitCallback(@NonNull PlatformInitCallback callback);

    @NonNull
    AgentRegistry getServiceRegistry();
}
