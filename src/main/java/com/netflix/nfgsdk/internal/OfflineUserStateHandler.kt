/*
 * Decides SDK readiness when the device is offline. A signed-in user with a valid offline token is
 * reported ready. A signed-in user whose token has expired gets the expired-token UI. Any other
 * user state ends in an init failure with a no-connectivity status.
 */
package com.netflix.nfgsdk.internal

import android.content.Context
import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.service.NetflixPlatform
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.session.GameSession

internal class OfflineUserStateHandler : DeepLinkSender.UserStateHandler {
    constructor(
        context: Context,
        gameAppContext: GameAppContext,
        netflixPlatform: NetflixPlatform,
        userAgent: UserAgent,
        gameSession: GameSession
    ) : super(context , gameAppContext, netflixPlatform, userAgent, gameSession)

    override fun handleUserState(sdkReadySender: DeepLinkSender.UserStateHandler.SdkReadySender) {
        // (1) offline signed-in user
        // (2) sdk init failure
        if (userAgent.userState == UserAgent.UserState.SignedIn) {
            // The ready event is sent only from this branch, so the two UI paths leave the SDK
            // unready.
            if (gameSession.hasValidOfflineToken()) {
                sdkReadySender.sendSdkReadyEvent("OfflineAlreadyLoggedIn")
            } else {
                gameAppContext.sdkUi.onOfflineTokenExpired(StatusCodes.NGP_OFFLINE_TOKEN_EXPIRED)
            }
        } else {
            gameAppContext.sdkUi.onSdkInitFailed(StatusCodes.NO_CONNECTIVITY)
        }
    }

    companion object
}
