package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.c.StatusMapper
import com.netflix.nfgsdk.internal.PlatformClientContext

/**
 * The backend denied gaming access; the status says what the app is to do (log out, update).
 */
class AccessDeniedError(gameAppContext: PlatformClientContext,
                        action: String,
                        localizedStrings: LocalizedStrings?) {
    val status: Status = StatusMapper.fromAccessAction(gameAppContext.context, action, localizedStrings)

    override fun toString(): String {
        return "AccessDeniedError{errorStatus=$status}"
    }
}
