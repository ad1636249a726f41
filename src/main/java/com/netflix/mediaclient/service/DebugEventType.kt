/*
 * Gives each debug event kind its report type string and declares callbacks for init failure and
 * user agent readiness.
 */
package com.netflix.mediaclient.service

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent

enum class DebugEventType(val type: String) {
    SdkInit("sdkinit"),
    Logout("logout");

    public interface StatusListener {
        fun onInitFailed(status: Status?)

        fun onUserAgentReady(userAgent: UserAgent?)
    }
}
