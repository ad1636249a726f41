// Stand-in for the game engine's host framework (com.hg.framework): what the host calls on an interstitial backend.
package com.hg.framework.manager;

public interface InterstitialBackend {

    void init();

    void dispose();

    boolean isInterstitialReady();

    void requestInterstitial();

    void showInterstitial();
}
