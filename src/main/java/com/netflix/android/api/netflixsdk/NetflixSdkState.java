package com.netflix.android.api.netflixsdk;

import androidx.annotation.Nullable;

/**
 * A change of the signed-in profile: the profile now and the one before, each null when signed out.
 */
public class NetflixSdkState {
    @Nullable public final NetflixProfile currentProfile;
    @Nullable public final NetflixProfile previousProfile;

    public NetflixSdkState(@Nullable NetflixProfile currentProfile, @Nullable NetflixProfile previousProfile) {
        this.currentProfile = currentProfile;
        this.previousProfile = previousProfile;
    }

    @Override
    public String toString() {
        return "NetflixSdkState{current=" + currentProfile + ", previous=" + previousProfile + "}";
    }
}
