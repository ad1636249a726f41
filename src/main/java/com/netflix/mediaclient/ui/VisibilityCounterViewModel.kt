/*
 * Ties the UI activity counter to this view model's lifetime: it is incremented on creation and
 * decremented when cleared.
 */
package com.netflix.mediaclient.ui

import androidx.lifecycle.ViewModel

class VisibilityCounterViewModel : ViewModel() {
    init {
        UiVisibilityManager.incrementActivityCounter()
    }

    override fun onCleared() {
        super.onCleared()
        UiVisibilityManager.decrementActivityCounter()
    }

    companion object
}
