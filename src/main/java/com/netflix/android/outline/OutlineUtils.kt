package com.netflix.android.outline

import android.view.View
import android.view.ViewOutlineProvider

/**
 * A simple cache of unique (by shape and size) [ViewOutlineProvider]s, that can be passed to
 * the [View.setOutlineProvider] function to achieve the desired shape.
 */
private val outlineCache = mutableMapOf<String, ViewOutlineProvider>()

/**
 * Null parts print as "null", so a rounded key like "6|false|null" can never equal the circle key
 * "null|null|true".
 */
private fun cacheKey(radius: Int? = null, shiftTop: Boolean? = null, circle: Boolean? = null) =
    "$radius|$shiftTop|$circle"

/**
 * Utility method so that you don't have to allocate a [ViewOutlineProvider] and assign the
 * outline shape yourself. A radius of zero or less clears the outline provider.
 *
 * @param radius The desired radius of the corners desired. This can be something dynamic like
 *  6.dpToPx, or very large that it would create a circle.
 */
fun View.setRoundedOutline(radius: Int) {
    // Providers are cached per key and shared by every view that asks for the same radius.
    val outline = if (radius > 0) {
        val key = cacheKey(radius, false)
        outlineCache[key] ?: RoundedOutline(false, radius, false).also {
            outlineCache[key] = it
        }
    } else null

    // Clearing leaves clipToOutline unchanged, so a view keeps whatever clipping it had before.
    if (outline != null) {
        clipToOutline = true
    }
    // For a radius of zero or less this is null, which removes the provider.
    outlineProvider = outline
}

/**
 * Utility method so that you don't have to allocate a [ViewOutlineProvider] and assign the
 * outline shape yourself. This gives the view a circular outline.
 */
fun View.setCircleOutline() {
    val key = cacheKey(circle = true)
    val outline = outlineCache[key] ?: CircleOutline().also {
        outlineCache[key] = it
    }

    clipToOutline = true
    outlineProvider = outline
}
