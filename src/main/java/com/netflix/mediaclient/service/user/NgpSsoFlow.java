/*
 * Signs a user in with an SSO token read from NGP shared storage and reports the outcome to a
 * Listener. start saves the listener and asks NgpConfigHolder to read the stored blob;
 * onSsoBlobRead turns its token into a ConsumeSsoTokenRequest sent through the MSL agent. Account
 * data then passes through handleProfileResult, and the result reaches the listener via
 * onSignInSucceeded or onSignInFailed, so start must run before any of these static hooks.
 */
package com.netflix.mediaclient.service.user;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.SignInFailed;
import com.netflix.cl.model.event.discrete.game.SignInSucceeded;
import com.netflix.cl.model.game.AuthType;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.configuration.NgpConfigHolder;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.login.ConsumeSsoTokenRequest;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

public final class NgpSsoFlow
        extends ProfileWorkflow {
    public interface Listener {
        void onSsoLoginComplete(@NonNull Status status);
    }

    private final NgpStoreApi ngpStoreApi;


    /**
     * Set only in start; the static hooks call it without a null check.
     */
    NgpSsoFlow.Listener listener;

    public NgpSsoFlow(@NonNull Handler handler, @NonNull UserAgentImpl userAgent,
            @NonNull MslAgent mslAgent, @NonNull NgpStoreApi ngpStoreApi) {

        super(handler, userAgent, mslAgent);

        this.ngpStoreApi = ngpStoreApi;
    }

    public final void start(@NonNull NgpSsoFlow.Listener listener) {
        this.listener = listener;

        NgpConfigHolder.SsoCallback blobCallback =
                new NgpConfigHolder.SsoCallback() {

            @Override
            public void onSsoRead(@Nullable final NgpStoreApi.NgpSsoStoreBlob ssoStoreBlob) {
                onSsoBlobRead(NgpSsoFlow.this, ssoStoreBlob);
            }
        };

        NgpConfigHolder.read(userId, ngpStoreApi, blobCallback);
    }

    static ProfileWorkflow.Callback createSsoTokenLoginCallback(NgpSsoFlow ngpSsoFlow) {
        return new SsoTokenLoginCallback(ngpSsoFlow);
    }

    static void onSsoBlobRead(NgpSsoFlow ngpSsoFlow, NgpStoreApi.NgpSsoStoreBlob ssoStoreBlob) {

        String ssoToken;
        // A missing blob and a blob with no token both end here with SIGNIN_NO_SSO_TOKEN, and no
        // request is queued.
        if (!((ssoStoreBlob != null) && ((ssoToken = ssoStoreBlob.ssoToken) != null))) {
            ngpSsoFlow.listener.onSsoLoginComplete(StatusCodes.SIGNIN_NO_SSO_TOKEN);
            return;
        }

        String language = ngpSsoFlow.userAgent.getCurrentAppLanguage();
        // The request carries the token, app context and current app language, and answers through
        // SsoTokenRequestCallback.
        ConsumeSsoTokenRequest ssoTokenLoginRequestTask =
                new ConsumeSsoTokenRequest(ssoToken, ngpSsoFlow.context, language,
                        new SsoTokenRequestCallback(ngpSsoFlow));
        // The holder and the credentials below get the same fixed profile id before the request
        // goes out.
        ngpSsoFlow.profileManager.getProfileIdHolder().setProfileId("TEMP_PROFILE_ID");

        ProfileIdHolder profileIdHolder = ngpSsoFlow.profileManager.getProfileIdHolder();
        ssoTokenLoginRequestTask.setUserCredentialRegistry(new UserAuthParams("TEMP_PROFILE_ID", null, profileIdHolder));
        // Sent last, so the holder the credentials refer to already holds that id.
        ngpSsoFlow.mslAgent.sendRequest(ssoTokenLoginRequestTask);
    }

    static void onSignInSucceeded(@NonNull NgpSsoFlow ngpSsoFlow) {
        Logger.INSTANCE.logEvent(new SignInSucceeded(AuthType.sso));

        // The logged-in flag is stored before the listener hears OK.
        PreferenceUtils.putBoolean(ngpSsoFlow.context, "nf_user_status_loggedin", true);

        ngpSsoFlow.listener.onSsoLoginComplete(StatusCodes.OK);
    }

    /**
     * Common failure exit for a failed token request and a failed profile step; the caller's
     * status reaches the listener unchanged.
     */
    static void onSignInFailed(@NonNull NgpSsoFlow ngpSsoFlow, @NonNull Status status) {
        Logger.INSTANCE.logEvent(new SignInFailed(AuthType.sso));

        ngpSsoFlow.listener.onSsoLoginComplete(status);
    }
}
