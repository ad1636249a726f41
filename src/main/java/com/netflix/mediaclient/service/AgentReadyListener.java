package com.netflix.mediaclient.service;

/**
 * Told once whether an agent became ready or failed.
 */
public interface AgentReadyListener<T extends Agent> {
    void onReady(T agent);

    void onFailed();
}
