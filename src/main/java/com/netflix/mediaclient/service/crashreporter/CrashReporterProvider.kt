package com.netflix.mediaclient.service.crashreporter

import android.content.Context
import com.netflix.android.api.common.CrashReporterConfig
import com.netflix.mediaclient.service.externalcrashreporter.bugsnag.BugsnagCrashReporter

class CrashReporterProvider {
    companion object {
        private var externalReporter: ExternalCrashReporter? = null

        // Falls back to Bugsnag when no external reporter is set.
        fun getInstance(): ExternalCrashReporter {
            return currentReporter ?: BugsnagCrashReporter
        }

        /**
         * Stays null until an external reporter is assigned. While it is null, getInstance
         * returns the Bugsnag object.
         */
        val currentReporter: ExternalCrashReporter?
            get() = externalReporter
    }
}

/**
 * Implemented by BugsnagCrashReporter, which getInstance returns when no other reporter is
 * set.
 */
interface ExternalCrashReporter {
    fun getConfig(context: Context): CrashReporterConfig

    fun leaveBreadcrumb(breadcrumb: String)

    fun logHandledException(throwable: Throwable)

    fun setConfig(context: Context)

    fun initialize(context: Context)
}
