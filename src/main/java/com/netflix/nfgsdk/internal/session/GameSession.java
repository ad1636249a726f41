package com.netflix.nfgsdk.internal.session;

import com.netflix.android.api.netflixsdk.NetflixSdkState;
import com.netflix.mediaclient.service.Agent;

/**
 * Expose the public methods of the session agent to the netflix SDK
 */
public interface GameSession extends Agent {

    /**
     * EventManager forwards UI visibility, foreground, background and user-state changes to these
     * methods.
     */
    public boolean isPlaying();

    public void onNetworkConnected();

    public void onNetworkDisconnected();

    public boolean isNetworkAvailable();

    public void onUserStateChange(NetflixSdkState state);

    public void onForeground();

    public void onUiVisible();

    public void onBackground();

    public void onUiHidden();

    /**
     * @return true when the gaming access check denied the account
     */
    public boolean isNgpAccessDenied();

    public void startSession();

    public boolean hasValidOfflineToken();

    /**
     * The user agent signs the user out: what the session keeps for that user goes.
     */
    public void clearOnLogout();

    /**
     * The user agent starts switching to another profile.
     */
    public void onProfileSwitchStarted();

}
