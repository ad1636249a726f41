/*
 * Relays user status events to NetflixSdkImpl.onSdkStateChanged so the game receives refreshed
 * state.
 */
package com.netflix.nfgsdk.internal

import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserStatusListener

internal class UserStatusListenerImpl(private val owner: NetflixSdkImpl) : UserStatusListener {
    override fun onProfileChange(currentUserProfileChanged: Boolean) {
        if (currentUserProfileChanged) {
            owner.onSdkStateChanged()
        }
    }

    override fun onLogout(reason: UserAgent.LogoutReason) {
        // Logouts with reason MSL do not refresh the state.
        if (reason != UserAgent.LogoutReason.MSL) {
            owner.onSdkStateChanged()
        }
    }
}
