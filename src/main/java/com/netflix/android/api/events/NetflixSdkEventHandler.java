package com.netflix.android.api.events;

import androidx.annotation.NonNull;

import com.netflix.android.api.netflixsdk.NetflixSdkState;

/**
 * The game's receiver of SDK events.
 */
public interface NetflixSdkEventHandler {
    /**
     * The signed-in profile changed: a login, a logout or a switch.
     * @param sdkState the current and the previous profile.
     */
    void onUserStateChange(@NonNull NetflixSdkState sdkState);

    /** SDK UI is shown over the game. */
    void onNetflixUiVisible();

    /** No SDK UI is shown any more. */
    void onNetflixUiHidden();
}
