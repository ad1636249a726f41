package com.netflix.mediaclient.ui.impl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.api.SdkUiApi
import com.netflix.mediaclient.ui.auth.login.LoginActivity
import com.netflix.mediaclient.ui.error.ErrorActivity
import com.netflix.mediaclient.ui.menu.NetflixMenuSettingsActivity
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity
import com.netflix.nfgsdk.databinding.GamesMenuLayoutBinding
import com.netflix.nfgsdk.internal.PlatformClientContext

/**
 * Opens the SDK's screens over the activity the SDK last saw, and adds the in-game menu over the
 * game's activity.
 */
class SdkUiImpl(private val platformClientContext: PlatformClientContext) : SdkUiApi {
    private var menuView: View? = null

    /**
     * The menu shows the current profile; tapped, it opens the menu settings.
     */
    override fun createMenuView(userAgent: UserAgent?, activity: Activity, gravity: Int) {
        hideNetflixMenu()
        val menu = GamesMenuLayoutBinding.inflate(activity.layoutInflater)
        menu.messageSubHeader.text = userAgent?.currentProfile?.profileName
        menu.root.setOnClickListener { NetflixMenuSettingsActivity.startMenuSettingsActivity(activity) }
        activity.addContentView(menu.root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        menuView = menu.root
    }

    override fun hideNetflixMenu() {
        menuView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        menuView = null
    }

    /** A gate asked for while one shows opens no second one (nor before it shows: the manifest's singleTop). */
    override fun showProfileGate(reason: ProfileGateReason) {
        if (NetflixActivityStateManager.currentActivity !is ProfilesGateActivity) startScreen(ProfilesGateActivity.intentFor(platformClientContext.context, reason))
    }

    override fun showLoginPasswordUi() {
        startScreen(Intent(platformClientContext.context, LoginActivity::class.java))
    }

    override fun launchErrorActivityForStatus(status: Status) {
        startScreen(ErrorActivity.intentFor(platformClientContext.context, status))
    }

    override fun onSdkInitFailed(status: Status) {
        launchErrorActivityForStatus(status)
    }

    override fun onOfflineTokenExpired(status: Status) {
        launchErrorActivityForStatus(status)
    }

    /**
     * Without an activity to start from, the screen opens in a task of its own.
     */
    private fun startScreen(intent: Intent) {
        val activity = NetflixActivityStateManager.currentActivity
        if (activity != null) {
            activity.startActivity(intent)
        } else {
            platformClientContext.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        /**
         * Forgets what the screens kept of the signed-out user.
         */
        fun reset() {
        }
    }
}
