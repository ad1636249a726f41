/*
 * Holds an account's owner GUID, its converted profile list and a user built from the primary
 * profile. All three are set only during construction, because their setters are private. The
 * public constructor converts the raw profiles first and then searches them for the primary one.
 * If no primary profile is found, user stays null.
 */
package com.netflix.mediaclient.service.user.gaming.data

import com.netflix.mediaclient.service.webclient.model.leafs.UserImpl
import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials
import com.netflix.mediaclient.service.webclient.model.leafs.game.Profile
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile

class AccountData {
    var ownerGuid: String? = null
        private set
    var user: UserImpl? = null
        private set
    var userProfiles: List<UserProfile>? = null
        private set

    private constructor()
    constructor(ownerGuid: String?, profiles: List<Profile>?) {
        this.ownerGuid = ownerGuid
        userProfiles = AuthorizationCredentials.toUserProfiles(profiles, ownerGuid)
        val primaryProfile = findPrimaryProfile()
        if (primaryProfile != null) {
            user = UserImpl(primaryProfile.profileGuid, primaryProfile.profileName)
        }
    }

    /**
     * Returns the first non-null profile flagged as primary, scanning in list order. A null or
     * empty list, or a list with no primary entry, yields null.
     */
    fun findPrimaryProfile(): UserProfile? {
        val profiles = userProfiles
        if (profiles != null && profiles.isNotEmpty()) {
            for (userProfile in profiles) {
                if (userProfile != null && userProfile.isPrimaryProfile) {
                    return userProfile
                }
            }
        }
        return null
    }

    override fun toString(): String {
        var result = "AccountData{ownerGuid='$ownerGuid'" +
                ", user=$user" +
                ", userProfiles=" + "[\n"
        // orEmpty lets a null profile list print as an empty bracket pair.
        for (profile in userProfiles.orEmpty()) {
            result += "$profile,\n"
        }
        result += "]}"
        return result
    }
}
