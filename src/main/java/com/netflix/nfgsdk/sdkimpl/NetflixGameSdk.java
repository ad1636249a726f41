/*
 * Public entry point: builds a GameAppContext from the application context and the shared Gson,
 * and wraps it in NetflixSdkImpl. getNetflixSdk returns that implementation, and
 * registerEventReceiver hands the handler on to it.
 */
package com.netflix.nfgsdk.sdkimpl;

import android.content.Context;

import com.netflix.android.api.common.NetflixSdkComponents;
import com.netflix.android.api.events.NetflixSdkEventHandler;
import com.netflix.android.api.netflixsdk.NetflixSdk;
import com.netflix.mediaclient.util.JsonHelper;
import com.netflix.nfgsdk.internal.GameAppContext;
import com.netflix.nfgsdk.internal.NetflixSdkImpl;

public final class NetflixGameSdk implements NetflixSdkComponents {

    private final NetflixSdkImpl netflixSdk;
    /**
     * create Sdk instance
     * @param applicationContext application context
     */
    public NetflixGameSdk(Context applicationContext) {
        // Rejected here, before any context object is built.
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext can't be null");
        }
        // Uses the Gson from JsonHelper, so SDK components share one Gson instead of each creating
        // its own.
        GameAppContext gameAppContext = new GameAppContext(applicationContext, JsonHelper.getGson());
        netflixSdk = new NetflixSdkImpl(gameAppContext);
    }

    /** {@inheritDoc} */
    @Override
    public final NetflixSdk getNetflixSdk() {
        return netflixSdk;
    }

    @Override
    public final void registerEventReceiver(NetflixSdkEventHandler handler) {
        // Each call passes the handler straight to the implementation's setEventHandler.
        netflixSdk.setEventHandler(handler);
    }
}
