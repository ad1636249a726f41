/*
 * Receives the ConsumeSsoTokenRequest result for NgpSsoFlow. Account data moves on to the flow's
 * profile handling, paired with a new SsoTokenLoginCallback, while an error skips that step and
 * ends the flow at once through onSignInFailed, carrying the request's status.
 */
package com.netflix.mediaclient.service.user;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.service.user.login.ConsumeSsoTokenRequest;

class SsoTokenRequestCallback implements ConsumeSsoTokenRequest.Callback {

    final NgpSsoFlow ngpSsoFlow;

    SsoTokenRequestCallback(NgpSsoFlow ngpSsoFlow) {
        this.ngpSsoFlow = ngpSsoFlow;
    }

    @Override
    public void onAccount(@NonNull AccountData accountData) {
        TaggedLogger.debug("nf_userAgent_FlowNgpSso", "onSsoTokenReadFromSharedStorage got account data");
        // Success is reported only after this profile step calls back.
        ngpSsoFlow.handleProfileResult(accountData, NgpSsoFlow.createSsoTokenLoginCallback(ngpSsoFlow));
    }

    @Override
    public void onError(@NonNull Status status) {
        TaggedLogger.error("nf_userAgent_FlowNgpSso", null, "%s can not sign in using SSO token! %s", ngpSsoFlow.userId, status);
        NgpSsoFlow.onSignInFailed(ngpSsoFlow, status);
    }
}
