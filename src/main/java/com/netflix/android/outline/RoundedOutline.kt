package com.netflix.android.outline

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Used internally by [setRoundedOutline] for creating "rounded" [Outline]s. This is only for use
 * by [View.setOutlineProvider].
 * @param shiftTop when true, the view's outline will be shifted up by [radius]
 * @param radius the desired radius of the rounded outline
 * @param extendBottom when true, the view's outline will be extended down by [radius]
 */
class RoundedOutline internal constructor(
    private val shiftTop: Boolean,
    private val radius: Int,
    private val extendBottom: Boolean,
) : ViewOutlineProvider() {
    /**
     * Reused on each call instead of allocating a new Rect for every outline query.
     */
    private val rect = Rect()

    /**
     * Bounds come from the measured size inset by padding, not from the laid-out frame.
     */
    override fun getOutline(view: View, outline: Outline) {
        val bottom = view.measuredHeight - view.paddingBottom
        // With shiftTop, paddingTop 8 and radius 12 give top -4, so the top corners sit above the
        // view.
        rect.top = if (shiftTop) view.paddingTop - radius else view.paddingTop
        rect.left = view.paddingLeft
        rect.right = view.measuredWidth - view.paddingRight
        rect.bottom = if (extendBottom) bottom + radius else bottom

        outline.setRoundRect(rect, radius.toFloat())
    }
}
