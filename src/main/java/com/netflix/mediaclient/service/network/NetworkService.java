package com.netflix.mediaclient.service.network;

import com.netflix.mediaclient.config.NetworkConfig;

/**
 * Takes the requests the other agents send.
 */
public interface NetworkService {
    void send(NetworkConfig request);
}
