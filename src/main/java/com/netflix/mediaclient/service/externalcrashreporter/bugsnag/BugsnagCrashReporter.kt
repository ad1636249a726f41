/*
 * Sets up Bugsnag crash reporting and acts as the default ExternalCrashReporter. initialize picks
 * a project key from the package name, stores a CrashReporterConfig that holds the crash GUID,
 * starts Bugsnag with a 100-breadcrumb cap and registers onError. setConfig only stores the
 * config. onError reads that config to tag each event Bugsnag passes it with the GUID and SDK
 * version, so initialize stores the config before it registers the hook. logHandledException and
 * leaveBreadcrumb forward to Bugsnag's static API.
 */
package com.netflix.mediaclient.service.externalcrashreporter.bugsnag

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.bugsnag.android.Event
import com.netflix.android.api.common.CrashReporterConfig
import com.netflix.mediaclient.service.crashreporter.ExternalCrashReporter
import com.netflix.nfgsdk.internal.guid.CrashGuidProvider

object BugsnagCrashReporter : ExternalCrashReporter {
    /**
     * lateinit, so initialize or setConfig must run first. Until then, getConfig and the error hook
     * throw when they read it.
     */
    private lateinit var config: CrashReporterConfig
    /**
     * Both counters are only ever stored modulo 128, so they stay within 0 to 127.
     */
    private var counterA = 1
    private var counterB = 0
    private var keys: CharArray? = null
    /**
     * These package names select the first project key in initialize and setConfig, and any other
     * package gets the second.
     */
    private val knownPackages: List<String> = listOf("com.netflix.bheem", "com.netflix.robin")
    private var seed = 0L

    /**
     * On first access, initKeys runs. Then, with counterA at 1, step is 10 and counterB becomes
     * 10.
     */
    init {
        initKeys()
        val step = counterA + 9
        counterB = step % 128
        if (step % 2 != 0) {
            val unused = 38 / 0
        }
    }

    private fun initKeys() {
        seed = -1567412995922379002L
        keys = charArrayOf('\u0315', '\u3c1b', '\u7d07', '\ube19', '\uff01', '\u3801', '\u7939')
    }

    // Decodes a string from the encoded character table.
    private fun decode(length: Int, key: Char, offset: Int): String {
        counterB = (counterA + 57) % 128
        val chars = CharArray(length)
        var index = 0
        while (true) {
            if (index < length) {
                val step = counterA + 119
                counterB = step % 128
                if (step % 2 == 0) {
                    chars[index] = (keys!![offset + index].code.toLong() xor (index * seed) xor key.code.toLong()).toInt().toChar()
                    index++
                } else {
                    chars[index] = ((keys!![offset shl index].code.toLong() xor (index.toLong() and seed)) - key.code.toLong()).toInt().toChar()
                    index += 15
                }
            } else {
                val str = String(chars)
                counterA = (counterB + 83) % 128
                return str
            }
        }
    }

    override fun initialize(context: Context) {
        val packageName = context.getPackageName()
        // contains is an exact, case-sensitive match on the full package name.
        val projectId = if (knownPackages.contains(packageName)) "YOUR_BUGSNAG_API_KEY_1" else "YOUR_BUGSNAG_API_KEY_2"
        // The crash GUID is kept in config so that onError can attach it to every event.
        val crashGuid = CrashGuidProvider.getCrashGuid(context)
        this.config = CrashReporterConfig(projectId, crashGuid)
        "init with projectId " + this.config.projectId
        var configuration = Configuration(this.config.projectId)
        // Bugsnag keeps at most this many breadcrumbs and drops the oldest once full.
        configuration.maxBreadcrumbs = 100
        Bugsnag.start(context, configuration)
        // The hook is registered after start, and its true return lets each event go on to be
        // sent.
        Bugsnag.addOnError { event -> onError(event) }
    }

    /**
     * Sets the same config as initialize, but it neither starts Bugsnag nor adds the error hook.
     */
    override fun setConfig(context: Context) {
        val packageName = context.getPackageName()
        val projectId = if (knownPackages.contains(packageName)) "YOUR_BUGSNAG_API_KEY_1" else "YOUR_BUGSNAG_API_KEY_2"
        val crashGuid = CrashGuidProvider.getCrashGuid(context)
        this.config = CrashReporterConfig(projectId, crashGuid)
    }

    private fun onError(event: Event): Boolean {
        val currentConfig = this.config
        val base = counterB
        val step = base + 35
        counterA = step % 128
        if (step % 2 == 0) {
            val unused = 72 / 0
        }
        counterA = (base + 117) % 128
        // Both entries are written into each event's User and Netflix metadata sections before
        // delivery.
        event.addMetadata("User", "guid", currentConfig.crashGuid)
        event.addMetadata("Netflix", "nativeSdkVersion", "ngp-8.4.0.c99560cc")
        // Returning true tells Bugsnag to keep and send the event, while false would discard it.
        return true
    }

    override fun logHandledException(throwable: Throwable) {
        counterB = (counterA + 81) % 128
        // Sends the throwable as a handled, non-fatal report, so it also passes through onError
        // and gets the GUID metadata.
        Bugsnag.notify(throwable)
        val step = counterA + 87
        counterB = step % 128
        if (step % 2 != 0) {
            val unused = 74 / 0
        }
    }

    override fun leaveBreadcrumb(breadcrumb: String) {
        val step = counterB + 67
        counterA = step % 128
        if (step % 2 == 0) {
            val length = 101 shl TextUtils.getOffsetBefore("", 1)
            val scrollFriction = ViewConfiguration.getScrollFriction()
            decode(length,
                (7539 shr scrollFriction.compareTo(2.0f)).toChar(), Process.myTid() shl 33).intern()
        } else {
            val length = 7 - TextUtils.getOffsetBefore("", 0)
            val scrollFriction = ViewConfiguration.getScrollFriction()
            decode(length,
                (889 - scrollFriction.compareTo(0.0f)).toChar(), Process.myTid() shr 22).intern()
        }
        // The breadcrumb joins Bugsnag's buffer, capped at 100 by initialize, and is attached to
        // reports sent later.
        Bugsnag.leaveBreadcrumb(breadcrumb)
        counterB = (counterA + 109) % 128
    }

    override fun getConfig(context: Context): CrashReporterConfig {
        val step = counterB + 37
        counterA = step % 128
        if (step % 2 != 0) {
            val currentConfig = this.config
            counterB = (counterA + 65) % 128
            return currentConfig
        }
        throw NullPointerException()
    }
}
