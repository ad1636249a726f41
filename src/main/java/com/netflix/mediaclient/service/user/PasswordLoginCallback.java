/*
 * Finishes a password login after the profile workflow has applied the account data. On success it
 * records a sign-in event, marks the user as logged in in shared preferences and reports OK. On
 * failure it records a failed sign-in and passes the failing status on. PasswordLoginWorkflow
 * creates one for each successful login reply and hands it to handleProfileResult.
 */
package com.netflix.mediaclient.service.user;

import androidx.annotation.NonNull;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.SignInSucceeded;
import com.netflix.cl.model.event.discrete.game.SignInFailed;
import com.netflix.cl.model.game.AuthType;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.util.PreferenceUtils;

class PasswordLoginCallback implements ProfileWorkflow.Callback {
    final PasswordLoginWorkflow.LoginCallback loginCallback;
    final PasswordLoginWorkflow workflow;

    PasswordLoginCallback(PasswordLoginWorkflow workflow, PasswordLoginWorkflow.LoginCallback loginCallback) {
        this.workflow = workflow;
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess() {
        TaggedLogger.debugWithArgs("nf_userAgent_FlowPwd", "%s LoginPwd sign in success!", this.workflow.userId);
        Logger.INSTANCE.logEvent(new SignInSucceeded(AuthType.password));
        // The flag is written before the caller is told, so code reacting to completion already
        // sees the user as logged in.
        PreferenceUtils.putBoolean(this.workflow.userAgent.getContext(), "nf_user_status_loggedin", true);
        this.loginCallback.onPasswordLoginComplete(StatusCodes.OK);
    }

    @Override
    public void onFailure(@NonNull Status status) {
        TaggedLogger.error("nf_userAgent_FlowPwd", null, "%s LoginPwd sign in failed!", this.workflow.userId);
        Logger.INSTANCE.logEvent(new SignInFailed(AuthType.password));
        this.loginCallback.onPasswordLoginComplete(status);
    }
}
