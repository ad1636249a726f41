package com.netflix.mediaclient.util

import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.AuthCheckSucceeded

/**
 * Tells that the sign-in check has passed and the SDK is ready for the game.
 */
object SdkReadyNotifier {
    fun notifySdkReady() {
        Logger.logEvent(AuthCheckSucceeded())
    }
}
