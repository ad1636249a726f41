package com.netflix.mediaclient.request;

/**
 * A request the network agent sends: an MSL request or a plain web-client request.
 */
public interface NetflixDataRequest {
}
