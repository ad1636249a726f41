/*
 * Receives each status an agent reports, posted by ServiceAgent.setStatus on that agent's handler.
 */
package com.netflix.mediaclient.service;

import com.netflix.mediaclient.android.app.Status;

public interface StatusDispatcher {
    void dispatch(Agent agent, Status status);
}
