/*
 * Runs a password sign-in over MSL with one automatic retry. login starts performLogin with retry
 * allowed. performLogin sets the profile id holder to a temporary id and sends a LoginRequest
 * bound to that id. A successful reply with account data goes to handleProfileResult, which later
 * swaps the temporary id for the primary profile's id. A failed reply triggers a second attempt
 * with retry off, and a second failure is logged as a failed sign-in and its status goes to the
 * caller.
 */
package com.netflix.mediaclient.service.user;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.SignInFailed;
import com.netflix.cl.model.game.AuthType;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.msl.request.MSLRequest;
import com.netflix.mediaclient.service.user.requests.LoginRequest;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.service.webclient.model.leafs.game.LoginResponse;

final class PasswordLoginWorkflow extends ProfileWorkflow {

    public interface LoginCallback {
        void onPasswordLoginComplete(Status status);
    }

    PasswordLoginWorkflow(@NonNull Handler handler, @NonNull UserAgentImpl userAgent, @NonNull MslAgent mslAgent) {
        super(handler, userAgent, mslAgent);
    }

    private void performLogin(@NonNull final LoginParams params, @NonNull final LoginCallback callback, final boolean retry) {
        final PasswordLoginWorkflow workflow = this;
        // The temporary id must be set before sending, because handleProfileResult replaces the id
        // with the primary profile's guid only when it is missing or temporary.
        workflow.userAgent.getProfileManager().getProfileIdHolder().setProfileId("TEMP_PROFILE_ID");
        LoginRequest.Callback listener = new LoginRequest.Callback() {
            @Override
            public void onLoginComplete(@Nullable AccountData result, @NonNull Status status) {
                // A success status with null account data counts as a failure and goes down the
                // retry path.
                if (status.isSuccess() && result != null) {
                    workflow.handleProfileResult(result, new PasswordLoginCallback(workflow, callback));
                    return;
                }
                // A failed first attempt is retried once
                if (retry) {
                    TaggedLogger.error("nf_userAgent_FlowPwd", null, "login failed but trying one more time.");
                    workflow.performLogin(params, callback, false);
                    return;
                }
                Logger.INSTANCE.logEvent(new SignInFailed(AuthType.password));
                callback.onPasswordLoginComplete(status);
            }
        };
        ProfileIdHolder profileIdHolder = workflow.userAgent.getProfileManager().getProfileIdHolder();
        UserAuthParams userAuth = new UserAuthParams("TEMP_PROFILE_ID", null, profileIdHolder);
        MSLRequest<LoginResponse.NgpLogin> request = new LoginRequest(params, listener);
        request.setUserCredentialRegistry(userAuth);
        workflow.mslAgent.sendRequest(request);
    }

    final void login(@NonNull LoginParams params, @NonNull LoginCallback callback) {
        performLogin(params, callback, true);
    }
}
