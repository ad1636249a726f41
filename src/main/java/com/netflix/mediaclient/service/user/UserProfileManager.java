/*
 * Keeps the signed-in user, the list of profiles and which profile is current, and mirrors them to
 * shared preferences so restoreState can rebuild them after a restart. Profile lists arrive
 * through setProfiles, updateProfiles or saveProfile, and each one writes the list through
 * UserProfileStorage. Choosing a profile ends in selectProfile, which sets currentProfile, may
 * start a logging session and sets the preferred language. logout clears the in-memory state and,
 * except for shared logouts, writes a logout record to the store API. getUserState and
 * hasMslProfile derive sign-in status from the current profile's ids and from the MSL agent's
 * tokens.
 */
package com.netflix.mediaclient.service.user;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.session.ProfileGuid;
import com.netflix.mediaclient.language.LanguageManager;
import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.webclient.model.leafs.UserImpl;
import com.netflix.mediaclient.servicemgr.interface_.user.User;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.ui.api.ProfileGateReason;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserProfileManager {
    private final Context appContext;

    /**
     * Read once from preferences in the constructor and final, so later selectProfile, saveProfile
     * or clearPersistedData calls never change what getCurrentProfileId and restoreState see.
     */
    private final String currentProfileId;
    private User currentUser;
    private UserProfile currentProfile;
    /**
     * Holds the id that setProfiles matches new entries against; saveProfile and restoreState set
     * it, and logout clears it.
     */
    private final ProfileIdHolder profileIdHolder;
    /**
     * Null until restored, set, or lazily loaded by saveProfile; while it is null, selectProfile
     * clears currentProfile and findProfile returns null.
     */
    private List<UserProfile> profiles;
    private final PinStore pinStore;
    private final UserCredentialRegistryImpl credentialRegistry = new UserCredentialRegistryImpl(this);
    private boolean initialized;
    /**
     * Set true only by selectProfile for any reason other than login, and reset by logout.
     */
    private boolean sessionStarted;
    private final AgentRegistry agentRegistry;
    private final PlatformClientContext platformContext;

    UserProfileManager(@NonNull PlatformClientContext platformClientContext, @NonNull final Handler handler, @NonNull AgentRegistry agentRegistry) {
        this.platformContext = platformClientContext;
        this.appContext = platformClientContext.getContext();
        this.profileIdHolder = new ProfileIdHolder(this.appContext);
        this.agentRegistry = agentRegistry;
        // Null when the key has never been written.
        this.currentProfileId = PreferenceUtils.getString(this.appContext, "useragent_current_profile_id", null);
        this.pinStore = new PinStore(this.appContext);
    }

    @Nullable
    public final UserProfile getCurrentProfile() {
        return this.currentProfile;
    }

    /**
     * Linear search by exact GUID that skips null entries; returns null when no list is held, the
     * id is null or empty, or nothing matches.
     */
    final UserProfile findProfile(final String profileId) {
        if (this.profiles != null) {
            if (!StringUtils.isEmpty(profileId)) {
                final Iterator<UserProfile> iterator = this.profiles.iterator();
                while (iterator.hasNext()) {
                    final UserProfile userProfile = iterator.next();
                    if (userProfile != null && profileId.equals(userProfile.getProfileGuid())) {
                        return userProfile;
                    }
                }
            }
        }
        return null;
    }

    final void saveProfile(final String profileGuid, final UserProfile currentProfile) {
        this.profileIdHolder.setProfileId(profileGuid);
        // With no list in memory, falls back to the persisted text and then to an empty list, so
        // the merge below always has a list to work on.
        if (this.profiles == null) {
            final String persistedProfiles = PreferenceUtils.getString(this.appContext, "useragent_userprofiles_data", null);
            if (StringUtils.isNotEmpty(persistedProfiles)) {
                this.profiles = UserProfileStorage.parseProfiles(persistedProfiles);
            }
            if (this.profiles == null) {
                this.profiles = new ArrayList<UserProfile>();
            }
        }
        // Replace the stored entry with the same GUID, or append a new one
        int index = 0;
        // index counts the entries passed before a match; with stored GUIDs a, b, c, saving b
        // stops at index 1 with found true, so b is replaced in place, while saving d runs off the
        // end with found false and is appended.
        Iterator<UserProfile> iterator = this.profiles.iterator();
        boolean found;
        // found is reset to false at the top of each pass, so leaving at the end of the list
        // reports no match.
        while (true) {
            found = false;
            if (!iterator.hasNext()) {
                break;
            }
            if (StringUtils.safeEquals(iterator.next().getProfileGuid(), currentProfile.getProfileGuid())) {
                found = true;
                break;
            }
            ++index;
        }
        if (found) {
            this.profiles.set(index, currentProfile);
        }
        else {
            this.profiles.add(currentProfile);
        }
        // Persists the merged list before selection so storage matches memory.
        UserProfileStorage.saveProfiles(this.appContext, this.profiles);
        if (currentProfile != null) {
            LanguageManager.getInstance(this.appContext).setPreferredLanguage(currentProfile.getPrimaryLanguage());
        }
        this.currentProfile = currentProfile;
        // The profile was just put in the list, so selectProfile finds it by GUID and, as the
        // reason is switchProfile, starts a session.
        this.selectProfile(currentProfile.getProfileGuid(), ProfileChangeReason.switchProfile);
    }

    /**
     * currentProfile must be set before calling, as it is dereferenced without a check; the gate
     * is shown whenever that profile is pin-locked.
     */
    public final void checkCurrentProfilePin(final boolean forceCheck) {
        if (this.currentProfile.isProfilePinLocked()) {
            this.platformContext.getSdkUi().showProfileGate(ProfileGateReason.currentProfilePinLocked);
        }
    }

    @Nullable
    final User getCurrentUser() {
        return this.currentUser;
    }

    @Nullable
    final String lookupPin(@NonNull final UserProfile userProfile) {
        // Only pin-locked profiles return the PIN saved by storePin; others get null whatever
        // is stored.
        if (userProfile.isProfilePinLocked()) {
            return this.pinStore.getPin(userProfile.getProfileGuid());
        }
        return null;
    }

    /**
     * Removes no preference keys itself; clearPersistedData does that separately.
     */
    final void logout(final UserAgent.LogoutReason logoutReason) {
        this.profileIdHolder.clear();
        this.currentProfile = null;
        this.profiles = null;
        this.currentUser = null;
        this.sessionStarted = false;
        // A shared logout was written by another app, so only record our own logouts
        if (logoutReason != UserAgent.LogoutReason.SharedLogout) {
            final NgpStoreApi ngpStore = this.agentRegistry.getStoreApi();
            final NgpStoreApi.LogoutStoreBlob logoutBlob = new NgpStoreApi.LogoutStoreBlob();
            // Both fields get the same timestamp from one clock read.
            logoutBlob.creationTimeInMs = logoutBlob.sharedSignOutTime = System.currentTimeMillis();
            // Records this app's package name as the writer of the logout.
            logoutBlob.writer = this.appContext.getPackageName();
            ngpStore.writeLogoutStore(logoutBlob);
        }
    }

    /**
     * Matches by exact GUID, so a null profileGuid never matches and leaves currentProfile null.
     */
    public final void selectProfile(final String profileGuid, final ProfileChangeReason changeReason) {
        final List<UserProfile> profiles = this.profiles;
        if (profiles == null) {
            this.currentProfile = null;
            return;
        }
        final Iterator<UserProfile> iterator = profiles.iterator();
        while (iterator.hasNext()) {
            final UserProfile currentProfile = iterator.next();
            if (currentProfile.getProfileGuid().equals(profileGuid)) {
                this.currentProfile = currentProfile;
                // Every reason except login starts a logging session, including restoreProfile and
                // currentProfileDeleted.
                if (changeReason != ProfileChangeReason.login) {
                    this.sessionStarted = true;
                    Logger.INSTANCE.startSession(new ProfileGuid(profileGuid));
                }
                LanguageManager.getInstance(this.appContext).setPreferredLanguage(this.currentProfile.getPrimaryLanguage());
                if (changeReason == ProfileChangeReason.restoreProfile) {
                    this.currentProfile.isProfilePinLocked();
                    return;
                }
                return;
            }
        }
        // No match in the list also clears the current profile.
        this.currentProfile = null;
    }

    public final ProfileIdHolder getProfileIdHolder() {
        return this.profileIdHolder;
    }

    /**
     * A null user is ignored and the existing one kept; the stored toString text is what
     * restoreState later passes to UserImpl.
     */
    final void setCurrentUser(final User currentUser) {
        if (currentUser == null) {
            return;
        }
        this.currentUser = currentUser;
        PreferenceUtils.putString(this.appContext, "useragent_user_data", this.currentUser.toString());
    }

    /**
     * Stored whatever the lock state; lookupPin hands it back only while the profile is
     * pin-locked.
     */
    final void storePin(@NonNull final String profileGuid, @NonNull final String pin) {
        this.pinStore.putPin(profileGuid, pin);
    }

    /**
     * A null list is ignored. When an entry matches the held profile id, any missing logging or
     * gamer id is copied from the current profile, when one is set.
     */
    public final void setProfiles(final List<UserProfile> profiles, final boolean showPinGate) {
        if (profiles == null) {
            return;
        }
        this.profiles = profiles;
        final Iterator<UserProfile> iterator = profiles.iterator();
        // Stays true when no entry matches the held id, including when the holder has no id.
        boolean profileMissing = true;
        while (true) {
            final boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }
            final UserProfile userProfile = iterator.next();
            if (userProfile.getProfileGuid() != null && userProfile.getProfileGuid().equals(this.profileIdHolder.getProfileId())) {
                // Keep the ids known for the current profile when the new entry lacks them
                final String gamerProfileId = this.currentProfile != null ? this.currentProfile.getGamerProfileId() : null;
                final String loggingId = this.currentProfile != null ? this.currentProfile.getLoggingId() : null;
                if (userProfile.getLoggingId() != null) {
                    userProfile.getLoggingId();
                }
                else {
                    userProfile.setProfileLoggingId(loggingId);
                }
                if (userProfile.getGamerProfileId() != null) {
                    userProfile.getGamerProfileId();
                }
                else {
                    userProfile.setProfileGamingId(gamerProfileId);
                }
                // The matched entry becomes current directly, without selectProfile, so no session
                // starts and the language is not changed here.
                this.currentProfile = userProfile;
                profileMissing = false;
                break;
            }
        }
        if (profileMissing) {
            // Needs currentUser to be set; falls back to the user's GUID as profile id, and if no
            // profile has that GUID, selectProfile leaves currentProfile null, while the gate is
            // shown either way.
            this.profileIdHolder.setProfileId(this.currentUser.getUserGuid());
            this.selectProfile(this.profileIdHolder.getProfileId(), ProfileChangeReason.currentProfileDeleted);
            this.platformContext.getSdkUi().showProfileGate(ProfileGateReason.currentProfileDeletedElsewhere);
        }
        UserProfileStorage.saveProfiles(this.appContext, this.profiles);
        // The pin gate appears only when the caller asks for it and a current profile exists.
        if (showPinGate && this.currentProfile != null && this.currentProfile.isProfilePinLocked()) {
            this.platformContext.getSdkUi().showProfileGate(ProfileGateReason.currentProfilePinLocked);
        }
    }

    /**
     * Returns false without a current profile or its GUID; otherwise asks the "msl" agent whether
     * it holds a user id token for that GUID.
     */
    final boolean hasMslProfile() {
        if (this.currentProfile == null) {
            return false;
        }
        if (this.currentProfile.getProfileGuid() == null) {
            return false;
        }
        return ((MslAgent) this.agentRegistry.getAgentByName("msl")).hasUserIdToken(this.currentProfile.getProfileGuid());
    }

    final void restoreState() {
        final String persistedProfiles = PreferenceUtils.getString(this.appContext, "useragent_userprofiles_data", null);
        // Only a present key replaces the list; otherwise profiles keeps its value.
        if (persistedProfiles != null) {
            this.profiles = UserProfileStorage.parseProfiles(persistedProfiles);
        }
        final String persistedUser = PreferenceUtils.getString(this.appContext, "useragent_user_data", null);
        // An absent key leaves currentUser unchanged, while a stored empty string sets it to null.
        if (persistedUser != null) {
            UserImpl restoredUser;
            if (!StringUtils.isEmpty(persistedUser)) {
                restoredUser = new UserImpl(persistedUser);
            }
            else {
                restoredUser = null;
            }
            this.currentUser = restoredUser;
        }
        final String currentProfileId = this.currentProfileId;
        // Restores the selection only when MSL still holds a token for the id read at
        // construction; restoreProfile then starts a session in selectProfile.
        if (((MslAgent) this.agentRegistry.getAgentByName("msl")).hasUserIdToken(currentProfileId)) {
            this.profileIdHolder.setProfileId(currentProfileId);
            this.selectProfile(currentProfileId, ProfileChangeReason.restoreProfile);
        }
    }

    /**
     * Replaces and persists the list but leaves currentProfile and the session untouched, so the
     * current profile may no longer be an entry of the list.
     */
    final void updateProfiles(final List<UserProfile> profiles) {
        if (profiles == null) {
            return;
        }
        this.profiles = profiles;
        UserProfileStorage.saveProfiles(this.appContext, this.profiles);
    }

    @Nullable
    public final List<UserProfile> getProfiles() {
        return this.profiles;
    }

    @Nullable
    public final String getCurrentProfileId() {
        return this.currentProfileId;
    }

    /**
     * Removes both stored data keys, the saved profile id and the login flag.
     */
    public final void clearPersistedData() {
        PreferenceUtils.remove(this.appContext, "useragent_userprofiles_data");
        PreferenceUtils.remove(this.appContext, "useragent_user_data");
        PreferenceUtils.remove(this.appContext, "useragent_current_profile_id");
        PreferenceUtils.remove(this.appContext, "nf_user_status_loggedin");
    }

    @NonNull
    final String getAppPackageName() {
        return this.appContext.getPackageName();
    }

    public final UserCredentialRegistryImpl getCredentialRegistry() {
        return this.credentialRegistry;
    }

    public final void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Example: a profile with a gamer id but a null logging id yields SignedInForceSelectProfile,
     * and no current profile at all yields NotSignedIn.
     */
    final UserAgent.UserState getUserState() {
        if (this.currentProfile == null) {
            return UserAgent.UserState.NotSignedIn;
        }
        // Fully signed in only once the profile has both a gamer id and a logging id
        final boolean hasIds = this.currentProfile.getGamerProfileId() != null && this.currentProfile.getLoggingId() != null;
        if (hasIds) {
            return UserAgent.UserState.SignedIn;
        }
        return UserAgent.UserState.SignedInForceSelectProfile;
    }

    final boolean isSessionStarted() {
        return this.sessionStarted;
    }
}
