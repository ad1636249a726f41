package com.netflix.mediaclient.ui.api

import android.app.Activity
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent

/**
 * The SDK's screens, as the SDK and its agents open them over the game.
 */
interface SdkUiApi {
    /**
     * Adds the in-game menu over the activity at the given gravity.
     */
    fun createMenuView(userAgent: UserAgent?, activity: Activity, gravity: Int)

    fun hideNetflixMenu()

    fun showProfileGate(reason: ProfileGateReason)

    fun showLoginPasswordUi()

    fun launchErrorActivityForStatus(status: Status)

    fun onSdkInitFailed(status: Status)

    fun onOfflineTokenExpired(status: Status)
}
