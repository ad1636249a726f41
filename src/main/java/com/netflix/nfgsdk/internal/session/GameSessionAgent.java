package com.netflix.nfgsdk.internal.session;

import androidx.annotation.NonNull;

import com.netflix.android.api.netflixsdk.NetflixSdkState;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.ServiceAgent;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.gaming.data.CheckGamingAccessRequest;
import com.netflix.mediaclient.service.webclient.model.leafs.game.GamingAccessResponse;
import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.nfgsdk.internal.PlatformClientContext;

/**
 * The game session: whether the account may play this game (the gaming access check), the offline
 * token that lets a signed-in user play without network, and the gameplay of a started session.
 */
public final class GameSessionAgent extends ServiceAgent implements GameSession, GamingAccessCallback {
    public static final String NAME = "gameSession";

    private final OfflineToken offlineToken = new OfflineToken();
    private volatile boolean ngpAccessDenied;
    private volatile boolean networkAvailable = true;
    private GameplayTracker gameplayTracker;

    public GameSessionAgent(@NonNull PlatformClientContext clientContext) {
        super(clientContext, new String[]{UserAgent.NAME});
    }

    @Override
    public String getAgentName() {
        return NAME;
    }

    /**
     * With a signed-in user and a network the access check runs first: the agent is ready once it
     * has answered, so isNgpAccessDenied holds its result by then.
     */
    @Override
    protected void onInit() {
        offlineToken.load(getContext());
        UserAgent userAgent = serviceProvider.getAgentByClass(UserAgent.class);
        if (userAgent.isUserLoggedIn() && CryptoSession.isConnected(getContext())) {
            checkGamingAccess(userAgent);
        } else {
            setStatus(StatusCodes.OK);
        }
    }

    private void checkGamingAccess(UserAgent userAgent) {
        // The check hands in the current token and answers with a fresh one.
        serviceProvider.getAgentByClass(MslAgent.class).sendRequest(new CheckGamingAccessRequest(this, offlineToken.token,
                userAgent.getCurrentAppLanguage(), clientContext));
    }

    @Override
    public void onSuccess(GamingAccessResponse gar) {
        ngpAccessDenied = gar.getAccessDeniedError() != null;
        offlineToken.save(getContext(), gar.getNgpToken());
        setStatus(StatusCodes.OK);
    }

    /**
     * A check that could not be made passes nobody by itself: the session goes on only while the stored play token is valid.
     */
    @Override
    public void onFailure(Status status) {
        setStatus(hasValidOfflineToken() ? StatusCodes.OK : status);
    }

    public boolean isNgpAccessDenied() {
        return ngpAccessDenied;
    }

    /**
     * Starts tracking the gameplay of the signed-in user.
     */
    public void startSession() {
        if (gameplayTracker == null) {
            gameplayTracker = new GameplayTracker(serviceProvider);
        }
    }

    public boolean hasValidOfflineToken() {
        offlineToken.load(getContext());
        return !offlineToken.token.isEmpty() && offlineToken.isValid();
    }

    @Override
    public void clearOnLogout() {
        ngpAccessDenied = false;
        offlineToken.clear(getContext());
    }

    /**
     * The gameplay of the profile switched from ends with the switch.
     */
    @Override
    public void onProfileSwitchStarted() {
        if (gameplayTracker != null) {
            gameplayTracker.onProfileChanged();
        }
    }

    @Override
    public boolean isPlaying() {
        return gameplayTracker != null;
    }

    @Override
    public void onNetworkConnected() {
        networkAvailable = true;
    }

    @Override
    public void onNetworkDisconnected() {
        networkAvailable = false;
    }

    @Override
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    @Override
    public void onUserStateChange(NetflixSdkState state) {
        if (gameplayTracker != null) {
            gameplayTracker.onProfileChanged();
        }
    }

    @Override
    public void onForeground() {
        if (gameplayTracker != null) {
            gameplayTracker.onForeground();
        }
    }

    @Override
    public void onBackground() {
        if (gameplayTracker != null) {
            gameplayTracker.onBackground();
        }
    }

    @Override
    public void onUiVisible() {
    }

    @Override
    public void onUiHidden() {
    }
}
