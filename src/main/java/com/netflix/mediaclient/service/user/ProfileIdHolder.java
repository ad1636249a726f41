package com.netflix.mediaclient.service.user;

import android.content.Context;

import com.netflix.mediaclient.util.PreferenceUtils;

/**
 * The id of the profile MSL requests are sent for, kept in "useragent_current_profile_id" so the
 * next start restores that profile.
 */
public final class ProfileIdHolder implements UserIdSource {
    private final Context context;
    private String profileId;

    ProfileIdHolder(Context context) {
        this.context = context;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
        PreferenceUtils.putString(context, "useragent_current_profile_id", profileId);
    }

    public void clear() {
        this.profileId = null;
        PreferenceUtils.remove(context, "useragent_current_profile_id");
    }

    @Override
    public String getUserId() {
        return profileId;
    }
}
