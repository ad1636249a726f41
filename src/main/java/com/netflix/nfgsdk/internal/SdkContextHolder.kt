package com.netflix.nfgsdk.internal

import android.content.Context

/**
 * Holds the application context for code that is not handed one.
 */
class SdkContextHolder {
    companion object {
        var context: Context? = null
            private set

        fun initialize(context: Context) {
            this.context = context
        }
    }
}
