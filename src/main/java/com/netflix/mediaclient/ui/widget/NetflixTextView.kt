/*
 * An AppCompatTextView subclass that adds nothing: its three constructors forward to the
 * superclass, so it inflates from layouts like the base view.
 */
package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The SDK's text view.
 */
open class NetflixTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
