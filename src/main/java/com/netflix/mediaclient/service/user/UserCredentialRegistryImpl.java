/*
 * Answers both the MSL and the web credential questions from the live state of a
 * UserProfileManager, so each getter reflects the state at the moment of the call, not at
 * construction. The MSL user id is the id in the manager's ProfileIdHolder. The profile guid,
 * logging id, name and gamer profile id come from the current profile, and the user guid comes
 * from the current user. While the manager has no current profile or user, the matching getters
 * return null.
 */
package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.webclient.UserCredentialRegistry;
import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;
import com.netflix.mediaclient.servicemgr.interface_.user.User;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.util.StringUtils;

/**
 * The signed-in user as MSL and web requests see it, read from the profile manager on each call.
 */
public final class UserCredentialRegistryImpl implements MSLUserCredentialRegistry, UserCredentialRegistry, UserIdSource {
    private final UserProfileManager profileManager;

    UserCredentialRegistryImpl(UserProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    /**
     * Null: a signed-in user is known to MSL by its user id token.
     */
    @Override
    public com.netflix.msl.i.UserAuthenticationData getUserAuthData() {
        return null;
    }

    @Override
    public String getUserId() {
        // The holder is read on each call, so a later setProfileId on it changes the id that later
        // requests see.
        return profileManager.getProfileIdHolder().getProfileId();
    }

    @Override
    public String getProfileGuid() {
        final UserProfile profile = profileManager.getCurrentProfile();
        return profile != null ? profile.getProfileGuid() : null;
    }

    @Override
    public String getProfileLabel() {
        final UserProfile profile = profileManager.getCurrentProfile();
        return profile != null ? profile.getLoggingId() : null;
    }

    @Override
    public String getProfileName() {
        final UserProfile profile = profileManager.getCurrentProfile();
        return profile != null ? profile.getProfileName() : null;
    }

    @Override
    public String getUserGuid() {
        final User user = profileManager.getCurrentUser();
        return user != null ? user.getUserGuid() : null;
    }

    @Override
    public String getUserToken() {
        final UserProfile profile = profileManager.getCurrentProfile();
        return profile != null ? profile.getGamerProfileId() : null;
    }

    @Override
    public boolean matchesCredentials(AuthorizationCredentials credentials) {
        // Null credentials never match. Otherwise only credentials.userId is compared with the
        // current user's guid, not the whole credential object.
        return credentials != null && StringUtils.safeEquals(credentials.userId, getUserGuid());
    }
}
