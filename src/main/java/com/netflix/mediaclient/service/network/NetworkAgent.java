package com.netflix.mediaclient.service.network;

import com.netflix.mediaclient.service.Agent;

/**
 * The "network" agent: it sends the platform's requests and is told when the device's network changes.
 */
public interface NetworkAgent extends Agent, NetworkService {
    void onNetworkChanged();
}
