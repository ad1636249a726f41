package com.netflix.android.outline

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * A straightforward [ViewOutlineProvider] that creates a circular (pill) shape
 * for its view, based on its padded bounds.
 */
class CircleOutline internal constructor() : ViewOutlineProvider() {
    private val rect = Rect()

    override fun getOutline(view: View, outline: Outline) {
        rect.top = view.paddingTop
        rect.left = view.paddingLeft
        rect.right = view.measuredWidth - view.paddingRight
        rect.bottom = view.measuredHeight - view.paddingBottom

        // The radius is half the padded height, e.g. height 40 gives 20, so a wider view gets
        // semicircular ends.
        outline.setRoundRect(rect, (rect.height() + rect.height()) / 4f)
    }
}
