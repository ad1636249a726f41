/*
 * Switches the active profile over MSL and reports the outcome. switchProfile checks that the
 * target guid names a known profile and that a current profile id exists. It then tells the game
 * session a switch has started, copies the current user id token to the target guid, and sends a
 * switch request authenticated as the target. handleSwitchResult either stores the new gaming ids,
 * pin and profile or maps the failure to a status code. notifyResult then posts that code to both
 * the caller and the user status listener through the handler.
 */
package com.netflix.mediaclient.service.user;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.c.UserRequestFactory;
import com.netflix.mediaclient.android.app.StatusCodeHolder;
import com.netflix.mediaclient.service.user.c.ProfileSwitchRequest;
import com.netflix.mediaclient.service.webclient.model.leafs.game.ProfileSwitchResponse;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.nfgsdk.internal.session.GameSession;

public final class ProfileSwitchWorkflow extends BaseWorkflow implements ProfileSwitcher {
    private final GameSession profileService;

    public ProfileSwitchWorkflow(@NonNull Handler handler, @NonNull UserAgentImpl userAgent, @NonNull MslAgent mslAgent, @NonNull GameSession profileService) {
        super(handler, userAgent, mslAgent);
        this.profileService = profileService;
    }

    /**
     * Every exit of switchProfile and handleSwitchResult goes through here, so the caller callback
     * and the status listener always receive the same code.
     */
    private void notifyResult(StatusCode statusCode, UserAgentCallback callback) {
        CookieHelper.postLoginResult(this.handler, new StatusCodeHolder(statusCode), this.profileManager.getCurrentProfile(), callback);
        PinStore.postProfileChange(this.handler, this.userAgent.getUserStatusListener(), statusCode);
    }

    private void handleSwitchResult(UserProfile profile, String guid, String pin, UserAgentCallback callback, ProfileSwitchResponse.NGPProfile result, Status status) {
        if (status.isSuccess() && result != null) {
            profile.setProfileGamingId(result.id);
            profile.setProfileLoggingId(result.loggingId);
            this.profileManager.storePin(guid, pin);
            this.profileManager.saveProfile(guid, profile);
            notifyResult(status.getStatusCode(), callback);
            return;
        }
        // Failures default to MSL_SWITCH_PROFILE_FAILED, and only the refresh-list,
        // customer-not-found and authentication-error codes pass through unchanged. For example,
        // CUSTOMER_NOT_FOUND is reported as is and also triggers a profile list refresh. An
        // unlisted error that arrives when the user is no longer logged in still reports the
        // default code but also forces an MSL logout.
        StatusCode code = StatusCode.MSL_SWITCH_PROFILE_FAILED;
        if (status.getStatusCode() == StatusCode.MSL_REFRESH_PROFILE_LIST || status.getStatusCode() == StatusCode.CUSTOMER_NOT_FOUND) {
            code = status.getStatusCode();
            refreshProfiles();
        } else if (status.getStatusCode() == StatusCode.NGP_PROFILE_SWITCH_AUTHENTICATION_ERROR) {
            code = status.getStatusCode();
            this.userAgent.requestMslLogout();
        } else if (!this.userAgent.isUserLoggedIn()) {
            this.userAgent.requestMslLogout();
        }
        notifyResult(code, callback);
    }

    @Override
    public final void switchProfile(@Nullable final String guid, @Nullable final String pin, @Nullable final UserAgentCallback callback) {
        final UserProfile profile = this.profileManager.findProfile(guid);
        if (profile == null) {
            notifyResult(StatusCode.SWITCH_PROFILE_UNKNOWN_ID, callback);
            return;
        }
        if (guid == null) {
            notifyResult(StatusCode.SWITCH_PROFILE_UNKNOWN_ID, callback);
            return;
        }
        String currentUserId = this.profileManager.getProfileIdHolder().getProfileId();
        if (StringUtils.isEmpty(currentUserId)) {
            notifyResult(StatusCode.SWITCH_PROFILE_UNKNOWN_ID, callback);
            return;
        }
        this.profileService.onProfileSwitchStarted();
        ProfileSwitchRequest.Callback switchListener = (result, status) -> handleSwitchResult(profile, guid, pin, callback, result, status);
        // The current user's id token is copied under the target guid before the request is sent,
        // so the request built below with the target's auth params has a token for that guid.
        this.mslAgent.copyUserIdToken(currentUserId, guid);
        UserIdSource targetIdSource = new UserIdSource() {
            @Override
            public String getUserId() {
                return guid;
            }
        };
        UserAuthParams targetUser = new UserAuthParams(guid, null, targetIdSource);
        this.mslAgent.sendRequest(UserRequestFactory.createProfileSwitchRequest(guid, pin, targetUser, switchListener));
    }
}
