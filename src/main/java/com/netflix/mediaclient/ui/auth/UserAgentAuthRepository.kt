/*
 * Each call waits through withAgent until the platform's user agent is ready, stores that agent
 * for isLoggedIn, and forwards the request to it. The caller gets back only the status from the
 * agent's callback. If the agent fails, withAgent never runs the block, so the caller's callback
 * is never called.
 */
package com.netflix.mediaclient.ui.auth

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.webclient.model.leafs.game.login.NgpLoginConfigurationResponse
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.withAgent

/**
 * The sign-in and profile calls of the screens, made on the platform's user agent.
 */
class UserAgentAuthRepository : AuthRepository {
    /**
     * Set by withUserAgent each time an agent is handed over, so it holds the latest agent that
     * any call reached.
     */
    private var userAgent: UserAgent? = null

    private fun withUserAgent(block: (UserAgent) -> Unit) = withAgent(UserAgent::class.java) {
        userAgent = it
        block(it)
    }

    override fun login(loginParams: LoginParams, handleLoginResponse: (Status) -> Unit) = withUserAgent {
        it.loginUser(loginParams) { status, _ -> handleLoginResponse(status) }
    }

    /**
     * An empty pin is no pin: the profile is not locked.
     */
    override fun selectProfile(profileGuid: String?, pin: String, onResponse: (Status) -> Unit) = withUserAgent {
        // The view model passes "" for a profile without a PIN lock, so the agent gets null
        // instead of an empty PIN.
        it.selectProfile(profileGuid, pin.ifEmpty { null }) { status, _ -> onResponse(status) }
    }

    /**
     * Known once one call has reached the user agent.
     */
    override fun isLoggedIn(): Boolean = userAgent?.isUserLoggedIn ?: false

    override fun getProfilesList(onResponse: (Status, List<UserProfile?>) -> Unit) = withUserAgent {
        // Always reports OK. A null profile array from the agent becomes an empty list, and null
        // entries stay in the list for the caller to filter out.
        onResponse(StatusCodes.OK, it.allProfiles?.toList().orEmpty())
    }

    override fun fetchLoginConfig(onResponse: (Status, NgpLoginConfigurationResponse) -> Unit) = withUserAgent {
        it.getNgpLoginConfiguration(object : UserAgent.NgpLoginConfigCallback {
            override fun onLoginConfigSuccess(loginConfiguration: NgpLoginConfigurationResponse) =
                onResponse(StatusCodes.OK, loginConfiguration)

            // A failure still hands over a response, built from an empty JSON object, so the
            // caller always gets a non-null response. SdkAuthViewModel.fetchLoginConfig ignores
            // the status and reads whatever fields this response has.
            override fun onLoginConfigFail(errorStatus: Status) =
                onResponse(errorStatus, NgpLoginConfigurationResponse("{}"))
        })
    }
}
