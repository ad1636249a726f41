package com.netflix.nfgsdk.internal.session;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.webclient.model.leafs.game.GamingAccessResponse;

/**
 * A callback interface for checking gaming access
 *
 */
public interface GamingAccessCallback {
    /**
     * Receives the response when the gaming access check succeeds.
     */
    void onSuccess(GamingAccessResponse gar);
    /**
     * Receives the failure status.
     */
    void onFailure(Status status);
}
