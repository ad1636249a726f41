package com.netflix.mediaclient.service

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent

/**
 * Hears the outcome of the platform's start: the user agent once every agent is ready, or the
 * status that failed it.
 */
open class PlatformInitCallback : DebugEventType.StatusListener {
    override fun onUserAgentReady(userAgent: UserAgent?) {
    }

    override fun onInitFailed(status: Status?) {
    }
}
