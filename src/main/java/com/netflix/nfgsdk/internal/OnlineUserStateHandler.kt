/*
 * Decides SDK readiness when the device is online. Each user state leads to SSO, a logout, a
 * profile gate or readiness. Unknown states throw.
 */
package com.netflix.nfgsdk.internal

import android.content.Context
import com.netflix.mediaclient.service.NetflixPlatform
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.nfgsdk.internal.session.GameSession

internal class OnlineUserStateHandler(context: Context, gameAppContext: GameAppContext, netflixPlatform: NetflixPlatform, userAgent: UserAgent, gameSession: GameSession) :
    DeepLinkSender.UserStateHandler(context, gameAppContext, netflixPlatform, userAgent, gameSession) {
    override fun handleUserState(sdkReadySender: DeepLinkSender.UserStateHandler.SdkReadySender) {
        when (userAgent.userState) {
            UserAgent.UserState.NotSignedIn -> {
                // The SSO flow runs on the agent looked up from the service registry, not on the
                // stored userAgent, and no ready event is sent here.
                netflixPlatform.serviceRegistry.getAgentByClass(UserAgent::class.java)!!.startSsoFlow()
            }
            UserAgent.UserState.SignedIn -> {
                // Denied game access wins over everything else and logs the user out instead of
                // starting a session.
                if (gameSession.isNgpAccessDenied()) {
                    // logout
                    userAgent.requestNgpAccessLogout(UserAgent.LogoutReason.NgpAccessDeniedLogoutSuggested)
                } else {
                    // The check completes asynchronously. Only a negative result starts the game
                    // session and then reports ready, so readiness always follows session start.
                    userAgent.performSharedLogoutCheck { requestLogout ->
                        if (requestLogout) {
                            userAgent.requestSharedLogout()
                        } else {
                            gameSession.startSession()
                            sdkReadySender.sendSdkReadyEvent("onlineSignedIn")
                        }
                    }
                }
            }
            // Same access and shared-logout checks as SignedIn, but passing them shows the profile
            // gate instead of reporting ready.
            UserAgent.UserState.SignedInForceSelectProfile -> {
                if (gameSession.isNgpAccessDenied()) {
                    userAgent.requestNgpAccessLogout(UserAgent.LogoutReason.NgpAccessDeniedLogoutSuggested)
                } else {
                    userAgent.performSharedLogoutCheck { requestLogout ->
                        if (requestLogout) {
                            userAgent.requestSharedLogout()
                        } else {
                            gameAppContext.sdkUi.showProfileGate(ProfileGateReason.currentProfileIncomplete)
                        }
                    }
                }
            }
            else -> {
                // Any other user state, such as one added later to UserAgent.UserState, fails fast
                // here.
                throw IllegalStateException("Not supported user state: ${userAgent.userState}")
            }
        }
    }

    companion object
}
