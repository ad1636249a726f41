package com.netflix.mediaclient.servicemgr.interface_.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One profile of the signed-in account. The gaming and logging ids are set once the profile has
 * been switched to.
 */
public interface UserProfile {
    String getAvatarUrl();

    String getGamerProfileId();

    String getLoggingId();

    @Nullable
    String getPrimaryLanguage();

    @NonNull
    String getProfileGuid();

    @NonNull
    String getProfileName();

    boolean isKidsProfile();

    boolean isPrimaryProfile();

    boolean isProfilePinLocked();

    void setProfileGamingId(@NonNull String profileGamingId);

    void setProfileLoggingId(@NonNull String profileLoggingId);
}
