package com.netflix.android.api.common;

import com.netflix.android.api.events.NetflixSdkEventHandler;
import com.netflix.android.api.netflixsdk.NetflixSdk;

/**
 * The SDK's components as the game gets them from NetflixSdkProvider.
 */
public interface NetflixSdkComponents {
    /**
     * @return the SDK.
     */
    NetflixSdk getNetflixSdk();

    /**
     * Registers the game's handler for SDK events.
     * @param eventHandler receives state changes and UI visibility.
     */
    void registerEventReceiver(NetflixSdkEventHandler eventHandler);
}
