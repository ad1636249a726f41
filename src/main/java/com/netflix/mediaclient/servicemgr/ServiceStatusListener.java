package com.netflix.mediaclient.servicemgr;

import com.netflix.mediaclient.StatusCode;

/**
 * Told of a status an agent's service reports while it runs.
 */
public interface ServiceStatusListener {
    void onStatus(StatusCode statusCode);
}
