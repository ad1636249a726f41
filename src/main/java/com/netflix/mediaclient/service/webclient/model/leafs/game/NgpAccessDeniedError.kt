/*
 * Turns a denial into a Status that StatusMapper computes once at construction. It uses the limit
 * reason, the optional localized strings and the Android context taken from the game app context.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.c.StatusMapper
import com.netflix.nfgsdk.internal.PlatformClientContext

class NgpAccessDeniedError(gameAppContext: PlatformClientContext,
                             ngpAccessLimitReason: String,
                             localizedStrings: LocalizedStrings?) {
    val status: Status

    init {
        status = StatusMapper.fromLimitReason(gameAppContext.context,
                ngpAccessLimitReason, localizedStrings)
    }

    override fun toString(): String {
        return "NGPAccessDeniedError{" +
                "errorStatus=" + status +
                '}'
    }

    companion object
}
