package com.netflix.mediaclient.ui.impl

import android.app.Activity
import android.widget.Toast
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.api.SdkUiApi
import com.netflix.nfgsdk.internal.PlatformClientContext

/**
 * Opens the SDK's screens over the game. The screens themselves are not here yet: a status is
 * shown as a toast, the other requests show nothing.
 */
class SdkUiImpl(private val platformClientContext: PlatformClientContext) : SdkUiApi {
    override fun createMenuView(userAgent: UserAgent?, activity: Activity, gravity: Int) {
    }

    override fun hideNetflixMenu() {
    }

    override fun showProfileGate(reason: ProfileGateReason) {
    }

    override fun showLoginPasswordUi() {
    }

    override fun launchErrorActivityForStatus(status: Status) {
        val message = status.message ?: status.statusCode.name
        Toast.makeText(platformClientContext.context, message, Toast.LENGTH_LONG).show()
    }

    override fun onSdkInitFailed(status: Status) {
        launchErrorActivityForStatus(status)
    }

    override fun onOfflineTokenExpired(status: Status) {
        launchErrorActivityForStatus(status)
    }

    companion object {
        /**
         * Forgets what the screens kept of the signed-out user.
         */
        fun reset() {
        }
    }
}
