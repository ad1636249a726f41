/*
 * Declares login, profile selection, profile listing and login-config fetching as calls that
 * report a Status, plus any data, through a callback instead of a return value. Only isLoggedIn
 * returns its answer directly.
 */
package com.netflix.mediaclient.ui.auth

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.service.webclient.model.leafs.game.login.NgpLoginConfigurationResponse
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile

interface AuthRepository {
    fun login(loginParams: LoginParams, handleLoginResponse: (Status) -> Unit)

    fun selectProfile(profileGuid: String?, pin: String, onResponse: (Status) -> Unit)

    fun isLoggedIn(): Boolean

    fun getProfilesList(onResponse: (Status, List<UserProfile?>) -> Unit)

    fun fetchLoginConfig(onResponse: (Status, NgpLoginConfigurationResponse) -> Unit)
}
