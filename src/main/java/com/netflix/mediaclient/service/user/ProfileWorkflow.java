/*
 * Applies the account data returned by a sign-in to the local user state and reports through a
 * Callback. handleProfileResult remembers the account owner's guid in preferences and flags user
 * data for deletion when that owner has changed. It then loads the profiles and current user into
 * the profile manager. When the MSL credential registry holds no id or the temporary one, it
 * rebinds the credentials and profile id to the primary profile and selects it.
 */
package com.netflix.mediaclient.service.user;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.mediaclient.android.app.StatusCodeHolder;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.msl.MslException;

abstract class ProfileWorkflow extends BaseWorkflow {
    ProfileWorkflow(@NonNull Handler handler, @NonNull UserAgentImpl userAgent, @NonNull MslAgent mslAgent) {
        super(handler, userAgent, mslAgent);
    }

    protected final void handleProfileResult(@NonNull AccountData result, @NonNull Callback callback) {
        Context context = this.userAgent.getContext();
        String primaryGuid = result.getOwnerGuid();
        // Example: a stored guid A and a reply owner B writes B and sets the flag true, while no
        // stored guid or the same guid leaves it false, so a first login never requests deletion.
        boolean isPrimaryUserIdFreshReset = false;
        String storedPrimaryGuid = PreferenceUtils.getString(context, "pref_last_primary_guid", null);
        if (storedPrimaryGuid == null) {
            PreferenceUtils.putString(context, "pref_last_primary_guid", primaryGuid);
        } else {
            if (!storedPrimaryGuid.equals(primaryGuid)) {
                PreferenceUtils.putString(context, "pref_last_primary_guid", primaryGuid);
                isPrimaryUserIdFreshReset = true;
            }
        }
        this.userAgent.setDeleteUserData(isPrimaryUserIdFreshReset);
        this.profileManager.updateProfiles(result.getUserProfiles());
        this.profileManager.setCurrentUser(result.getUser());
        UserProfile primaryProfile = result.findPrimaryProfile();
        // The profile lists and current user are already updated at this point, so a reply without
        // a primary profile fails with an internal error after changing that state.
        if (primaryProfile == null) {
            callback.onFailure(StatusCodes.INTERNAL_ERROR);
            return;
        }
        try {
            String currentUserId = this.userAgent.getMSLUserCredentialRegistry().getUserId();
            // Only a missing or temporary user id is replaced by the primary profile's id
            if (!StringUtils.isNotEmpty(currentUserId) || "TEMP_PROFILE_ID".equals(currentUserId)) {
                // storeUserCredentials gets the temporary id and the primary guid before the
                // holder is updated. Listeners are then told of the id change and the profile is
                // selected with the login reason.
                this.mslAgent.storeUserCredentials("TEMP_PROFILE_ID", primaryProfile.getProfileGuid());
                this.profileManager.getProfileIdHolder().setProfileId(primaryProfile.getProfileGuid());
                this.listener.onUserIdChanged();
                this.profileManager.selectProfile(this.profileManager.getProfileIdHolder().getProfileId(), ProfileChangeReason.login);
                callback.onSuccess();
                return;
            }
            callback.onSuccess();
        } catch (MslException e) {
            callback.onFailure(new StatusCodeHolder(StatusCode.MSL_FAILED_TO_UPDATE_USER_ID));
            return;
        }
    }

    public interface Callback {
        void onFailure(@NonNull Status status);

        void onSuccess();
    }
}
