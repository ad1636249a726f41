/*
 * Final step of the SSO flow: once handleProfileResult finishes with the account data, it logs the
 * flow's userId and forwards success or failure to NgpSsoFlow's static hooks.
 */
package com.netflix.mediaclient.service.user;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;

class SsoTokenLoginCallback implements ProfileWorkflow.Callback {

    final NgpSsoFlow ngpSsoFlow;

    SsoTokenLoginCallback(NgpSsoFlow ngpSsoFlow) {
        this.ngpSsoFlow = ngpSsoFlow;
    }

    @Override
    public void onSuccess() {
        TaggedLogger.infoWithArgs("nf_userAgent_FlowNgpSso", "%s createSSOTokenLoginCallback:: sign in success! Start profile gate!", ngpSsoFlow.userId);
        NgpSsoFlow.onSignInSucceeded(ngpSsoFlow);
    }

    @Override
    public void onFailure(@NonNull Status status) {
        TaggedLogger.debugWithArgs("nf_userAgent_FlowNgpSso", "%s createSSOTokenLoginCallback:: sign in failed. User will need to sign in manually!", ngpSsoFlow.userId);

        // The status from profile handling is passed on as is.
        NgpSsoFlow.onSignInFailed(ngpSsoFlow, status);
    }
}
