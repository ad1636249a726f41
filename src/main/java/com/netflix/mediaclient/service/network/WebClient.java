package com.netflix.mediaclient.service.network;

import com.netflix.mediaclient.net.NetworkStack;
import com.netflix.mediaclient.service.Agent;

/**
 * Agent that dispatches requests and exposes the NetworkStack that built its queue.
 */
public interface WebClient extends Agent, RequestHandler {
    NetworkStack getNetworkStack();
}
