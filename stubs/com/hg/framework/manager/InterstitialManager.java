// Stand-in for the game engine's host framework (com.hg.framework): the events an interstitial backend fires are
// recorded and printed.
package com.hg.framework.manager;

import com.hg.framework.HostEvents;

public final class InterstitialManager {

    public enum InterstitialErrors {
        INTERSTITIAL_ERROR_NETWORK,
        INTERSTITIAL_ERROR_UNKNOWN
    }

    public enum InterstitialRequestStatus {
        INTERSTITIAL_REQUESTED,
        INTERSTITIAL_AVAILABLE,
        INTERSTITIAL_FAILED
    }

    private InterstitialManager() {
    }

    public static void fireOnInterstitialReceived(String module) {
        HostEvents.record("interstitialReceived(" + module + ")");
    }

    public static void fireOnRewardedInterstitialReceived(String module, int reward) {
        HostEvents.record("rewardedInterstitialReceived(" + module + ", " + reward + ")");
    }

    public static void fireOnFailedToReceiveInterstitial(String module, InterstitialErrors error) {
        HostEvents.record("failedToReceiveInterstitial(" + module + ", " + error + ")");
    }

    public static void fireOnInterstitialDismissed(String module) {
        HostEvents.record("interstitialDismissed(" + module + ")");
    }
}
