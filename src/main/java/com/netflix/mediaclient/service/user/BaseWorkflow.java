/*
 * Holds the collaborators shared by the user workflows and offers a profile-list refresh over MSL.
 * The constructor reads the context, profile manager, user-state listener and current profile id
 * from the user agent, so the agent must have these ready before any workflow is built.
 * refreshProfiles sends an account-refresh request. When the reply arrives on the callback, it
 * either replaces the stored profile list or logs the failure.
 */
package com.netflix.mediaclient.service.user;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.c.UserRequestFactory;
import com.netflix.mediaclient.service.user.c.FetchAccountDataMSLRequest;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;

abstract class BaseWorkflow {
    protected final Context context;
    protected final Handler handler;
    protected final MslAgent mslAgent;
    protected final UserProfileManager profileManager;
    protected final UserAgentImpl userAgent;
    protected final UserStateListener listener;
    /**
     * Profile id captured once at construction and used here to tag log lines; it does not follow
     * later changes to the holder.
     */
    protected final String userId;

    BaseWorkflow(@NonNull Handler handler, @NonNull UserAgentImpl userAgent, @NonNull MslAgent mslAgent) {
        this.handler = handler;
        this.userAgent = userAgent;
        this.mslAgent = mslAgent;
        this.context = userAgent.getContext();
        this.profileManager = userAgent.getProfileManager();
        this.userId = this.profileManager.getProfileIdHolder().getProfileId();
        this.listener = userAgent.getUserStateListener();
    }

    final void refreshProfiles() {
        final String TAG = "nf_userAgent_baseWorkflow";
        FetchAccountDataMSLRequest.Callback callback = new FetchAccountDataMSLRequest.Callback() {
            @Override
            public void onAccountRefreshed(AccountData result, Status status) {
                if (status.isSuccess()) {
                    BaseWorkflow.this.profileManager.setProfiles(result.getUserProfiles(), false);
                    TaggedLogger.debugWithArgs(TAG, "%s Profile list refreshed...", BaseWorkflow.this.userId);
                } else {
                    TaggedLogger.error(TAG, null, "%s Profile list refreshed failed...", BaseWorkflow.this.userId);
                }
            }
        };
        // The request uses the holder's id read at send time, not the cached userId, so it targets
        // whatever profile is current when refreshProfiles is called.
        this.mslAgent.sendRequest(UserRequestFactory.createRefreshAccountRequest(new UserAuthParams(this.profileManager.getProfileIdHolder().getProfileId(), null, this.profileManager.getProfileIdHolder()), callback));
    }
}
