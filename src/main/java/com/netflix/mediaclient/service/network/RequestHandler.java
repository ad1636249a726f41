/*
 * Takes a NetflixDataRequest for sending and reports the outcome as a boolean.
 */
package com.netflix.mediaclient.service.network;

import com.netflix.mediaclient.request.NetflixDataRequest;

public interface RequestHandler {
    boolean dispatch(NetflixDataRequest request);
}
