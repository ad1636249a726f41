package com.netflix.mediaclient.service.network;

import com.netflix.mediaclient.net.NetworkClient;
import com.netflix.mediaclient.service.Agent;

/**
 * Agent that dispatches requests and exposes the NetworkClient that built its queue.
 */
public interface WebClient extends Agent, RequestHandler {
    NetworkClient getConfig();
}
