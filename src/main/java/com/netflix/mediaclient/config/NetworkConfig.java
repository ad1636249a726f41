package com.netflix.mediaclient.config;

import com.netflix.mediaclient.request.NetflixDataRequest;

/**
 * A request an agent hands to the network agent (ServiceAgent.sendRequest) to be sent.
 */
public interface NetworkConfig extends NetflixDataRequest {
}
