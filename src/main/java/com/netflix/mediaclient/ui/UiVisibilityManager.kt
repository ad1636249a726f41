package com.netflix.mediaclient.ui

/**
 * Counts the SDK screens alive; its listener hears when the first one comes up and when the last
 * one goes away.
 */
object UiVisibilityManager {
    private var activityCounter = 0
    private var listener: UiVisibilityListener? = null

    interface UiVisibilityListener {
        fun onNetflixUiVisibilityChange(isUiVisible: Boolean)
    }

    fun registerUiVisibilityChangeListener(listener: UiVisibilityListener) {
        this.listener = listener
    }

    fun incrementActivityCounter() {
        activityCounter++
        if (activityCounter == 1) {
            listener?.onNetflixUiVisibilityChange(true)
        }
    }

    fun decrementActivityCounter() {
        if (activityCounter == 0) return
        activityCounter--
        if (activityCounter == 0) {
            listener?.onNetflixUiVisibilityChange(false)
        }
    }
}
