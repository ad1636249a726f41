package com.netflix.mediaclient.ui

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the activity the SDK last saw come up: the game's, from which the SDK is called, or one of
 * the SDK's own screens. The SDK opens its screens over it.
 */
object NetflixActivityStateManager {
    /**
     * The SDK's own screens.
     */
    enum class NetflixActivityName {
        NetflixMenuSettingsActivity,
        LoginActivity,
        ProfilesGateActivity,
        ErrorActivity
    }

    private var current = WeakReference<Activity>(null)

    /**
     * The activity last seen, while it is neither finishing nor destroyed.
     */
    val currentActivity: Activity?
        get() = current.get()?.takeUnless { it.isFinishing || it.isDestroyed }

    /**
     * The game calls into the SDK from this activity.
     */
    fun onCheckUserAuth(activity: Activity) {
        current = WeakReference(activity)
    }

    fun onAnyActivityStart(activity: Activity) {
        current = WeakReference(activity)
    }
}
