package com.prirelix.example;

import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.InterstitialManager;

import java.util.HashMap;

/**
 * Stand-in for an ad network's interstitial backend (ad services are not rebuilt): the smallest subclass of
 * AbstractInterstitialBackend. A request stays pending until the "network" answers through deliver().
 */
public class ExampleInterstitialBackend extends AbstractInterstitialBackend {

    private boolean loaded;

    public ExampleInterstitialBackend(String moduleIdentifier, HashMap<String, String> parameters) {
        super(moduleIdentifier, parameters);
    }

    /** The ad network has an interstitial ready. */
    public void deliver() {
        loaded = true;
        onInterstitialReceived();
    }

    @Override
    protected boolean hasInterstitialReady() {
        return loaded;
    }

    @Override
    protected InterstitialManager.InterstitialRequestStatus doRequestInterstitial() {
        return InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
    }

    @Override
    protected boolean doShowInterstitial() {
        loaded = false;
        InterstitialManager.fireOnInterstitialDismissed(mModuleIdentifier);
        return true;
    }
}
