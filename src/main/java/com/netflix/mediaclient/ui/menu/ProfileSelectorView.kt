package com.netflix.mediaclient.ui.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The profile choice of the menu settings screen.
 */
class ProfileSelectorView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
